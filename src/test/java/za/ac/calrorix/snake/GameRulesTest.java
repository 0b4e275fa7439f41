/*
 * Drives single game steps on a hand-laid Bench board and checks the rules for collisions,
 * respawning, zombie movement and the decaying special apple. As asserted here, board cells read 0
 * when empty, -1 for a wall, -2 for an apple, -3 for a zombie, and a snake's owner index plus one
 * for a snake. Snakes are given head first and then tail, so a head at (5,2) with its tail at
 * (5,6) faces north.
 */
package za.ac.calrorix.snake;

import org.junit.jupiter.api.Test;

import za.ac.calrorix.snake.geometry.Point;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static za.ac.calrorix.snake.Bench.snake;
import static za.ac.calrorix.snake.Direction.*;

class GameRulesTest {

    @Test
    void collisionsKillAndABodyHitScoresForItsOwner() throws Exception {
        // Each snake meets one fate on the single move below: runner goes east into hit's body at
        // (5,4), left and right both enter (2,8), edge goes east to x 12 on a 12-wide board,
        // walled enters the wall at (7,10), and blocked enters the zombie cell at (9,10).
        Snake hit = snake(0, 5, 2, 5, 6);
        Snake runner = snake(1, 4, 4, 2, 4);
        Snake left = snake(2, 1, 8, 0, 8);
        Snake right = snake(3, 3, 8, 4, 8);
        Snake edge = snake(4, 11, 0, 11, 2);
        Snake walled = snake(5, 8, 10, 8, 11);
        Snake blocked = snake(6, 10, 10, 10, 11);
        Bench bench = new Bench(12, 12, hit, runner, left, right, edge, walled, blocked);
        bench.wall(7, 10);
        bench.board.setCell(9, 10, -3);

        bench.move(NORTH, EAST, EAST, WEST, EAST, WEST, WEST);

        assertTrue(hit.alive);
        assertEquals(1, hit.score, "the snake whose body was hit scores");
        assertFalse(runner.alive, "into a body");
        assertFalse(left.alive || right.alive, "head to head");
        assertFalse(edge.alive, "off the board");
        assertFalse(walled.alive, "into a wall");
        assertFalse(blocked.alive, "into a zombie");
        // hit moved north to (5,1), which now reads owner 0 plus one.
        assertEquals(1, bench.board.get(new Point(5, 1)));
        // (4,4) was runner's head before it died.
        assertEquals(0, bench.board.get(new Point(4, 4)), "a dead snake leaves the board");
    }

    @Test
    void aDeadSnakeComesBackOnFreeCellsAfterItsCountdown() throws Exception {
        Snake mover = snake(0, 5, 5, 5, 9);
        Snake dead = snake(1, 0, 0, 0, 4);
        Bench bench = new Bench(12, 12, mover, dead);
        dead.reset();

        // The first respawn finds the countdown still running; after one move step, the second
        // respawn brings the snake back.
        bench.respawn();
        assertFalse(dead.alive, "not before its countdown runs out");
        bench.move(NORTH, NONE);
        bench.respawn();

        assertTrue(dead.alive);
        // It comes back 5 long, and each of its cells reads owner 1 plus one.
        assertEquals(5, dead.length);
        for (Point cell : dead)
            assertEquals(2, bench.board.get(cell));
    }

    @Test
    void aZombieStepsTowardTheNearestHeadButNeverIntoAWall() throws Exception {
        Bench bench = new Bench(12, 12, snake(0, 8, 2, 8, 6), snake(1, 11, 11, 7, 11));
        Zombie zombie = bench.zombie(2, 2, 2, 6);

        // The snake heads at (8,2) and (11,11) lie 36 and 162 away in squared distance from (2,2),
        // so the zombie steps east toward (8,2).
        bench.zombiesMove();
        assertEquals(new Point(3, 2), zombie.head());

        bench.wall(4, 2);
        bench.zombiesMove();
        // With (4,2) walled, the zombie steps north to (3,1) instead.
        assertEquals(new Point(3, 1), zombie.head(), "the wall is passed by, not entered");
        assertEquals(-3, bench.board.get(zombie.head()));
        assertTrue(zombie.isConsistent());
    }

    @Test
    void aZombieThatReachesAHeadKillsTheSnake() throws Exception {
        Snake victim = snake(0, 4, 2, 8, 2);
        Bench bench = new Bench(12, 12, victim, snake(1, 11, 11, 7, 11));
        bench.zombie(3, 2, 3, 6);

        // The zombie's head at (3,2) is one step west of the victim's head at (4,2).
        bench.zombiesMove();

        assertFalse(victim.alive);
        // The zombie now holds the cell where the victim's head was.
        assertEquals(-3, bench.board.get(new Point(4, 2)));
    }

    @Test
    void aZombieEatsTheSpecialAppleAndItComesBackElsewhere() throws Exception {
        Bench bench = new Bench(12, 12, snake(0, 8, 2, 8, 6), snake(1, 11, 11, 7, 11));
        bench.zombie(2, 2, 2, 6);
        // Lifetime 200, respawn delay 0, value 5, decay rate 0.1.
        DecayingPickup apple = new DecayingPickup(200, 0, 5, 0.1);
        apple.moveTo(3, 2);
        bench.apple(apple);

        // The zombie's eastward step lands on the apple at (3,2); with a respawn delay of 0, one
        // updateItems call places it again.
        bench.zombiesMove();
        bench.placeItems();

        assertFalse(apple.isUnplaced() || apple.collected);
        assertEquals(-2, bench.board.get(apple.position), "the apple is back on the board");
    }

    @Test
    void anUnpickedSpecialAppleExpiresAndComesBackOnAFreeCell() throws Exception {
        Bench bench = new Bench(12, 12, snake(0, 8, 2, 8, 6), snake(1, 11, 11, 7, 11));
        DecayingPickup apple = new DecayingPickup(3, 0, 5, 0.1);
        apple.moveTo(3, 2);
        bench.apple(apple);
        // Three ticks reach the lifetime of 3, after which the apple counts as collected although
        // nothing ate it.
        for (int tick = 0; tick < 3; tick++)
            apple.tick();
        assertTrue(apple.collected, "expired after apple_limit ticks");

        bench.placeItems();

        assertFalse(apple.isUnplaced() || apple.collected);
        assertEquals(0, apple.age, "placed anew");
        // Counting -2 cells over the whole 12 by 12 grid checks that the old cell was cleared, not
        // only that the new one was set.
        int apples = 0;
        for (int x = 0; x < 12; x++)
            for (int y = 0; y < 12; y++)
                if (bench.board.getCell(x, y) == -2) apples++;
        assertEquals(1, apples, "the old cell is cleared");
        assertEquals(-2, bench.board.get(apple.position));
    }

    @Test
    void anEatenSpecialAppleStaysAwayItsTimeAndComesBackEvenPastItsLimit() throws Exception {
        Bench bench = new Bench(12, 12, snake(0, 4, 2, 4, 6), snake(1, 11, 11, 7, 11));
        DecayingPickup apple = new DecayingPickup(3, 5, 5, 0.1);
        apple.moveTo(3, 2);
        bench.apple(apple);
        // Snake 0 steps west from (4,2) onto the apple at (3,2), while snake 1 is given FROZEN.
        bench.move(WEST, FROZEN);

        for (int tick = 0; tick < 5; tick++) {
            assertTrue(apple.isUnplaced(), "away for special_apple_appearance ticks");
            // Ticks are skipped while the apple counts as collected, and it returns after five
            // placeItems calls, matching the respawn delay of 5 rather than the lifetime of 3.
            if (!apple.collected) apple.tick();
            bench.placeItems();
        }
        assertFalse(apple.isUnplaced() || apple.collected);
        assertEquals(-2, bench.board.get(apple.position), "back after 5 ticks, though apple_limit is 3");
    }

    @Test
    void theSpecialAppleGrowsShrinksOrKillsAsItDecays() throws Exception {
        Snake eater = snake(0, 5, 5, 5, 9);
        Bench bench = new Bench(12, 12, eater, snake(1, 11, 11, 7, 11));
        DecayingPickup apple = new DecayingPickup(200, 0, 5, 0.5);

        assertEquals(5, apple.getChange());
        apple.age = 4;
        assertEquals(3, apple.getChange());
        // A change of +3 makes the snake grow.
        apple.applyTo(0, bench.game);
        assertTrue(eater.isGrowing());

        // At age 30 the uncapped change is 5 - 15 = -10, below -5, so applyTo resets the snake.
        apple.age = 30;
        assertEquals(-5, apple.getChange(), "the loss is capped at the apple's value");
        apple.applyTo(0, bench.game);
        assertFalse(eater.alive, "a loss past the apple's value kills");

        Snake shrinker = snake(1, 0, 0, 0, 6);
        shrinker.markAlive();
        bench.game.snakes[1] = shrinker;
        // Age 12 gives ceil(5 - 6) = -1; the shrinker's 7 cells minus 1 leaves 6, at least 2, so
        // it shrinks instead of being reset.
        apple.age = 12;
        apple.applyTo(1, bench.game);
        assertTrue(shrinker.isShrinking());
    }
}
