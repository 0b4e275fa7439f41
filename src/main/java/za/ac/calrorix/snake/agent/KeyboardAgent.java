package za.ac.calrorix.snake.agent;

import java.util.ArrayDeque;
import java.util.Queue;

import za.ac.calrorix.snake.Direction;

public class KeyboardAgent extends SnakeAgent {

    /**
     * Index i matches directions[i]: north, south, west, east.
     */
    public final String[] upKeys, downKeys;
    final Direction[] directions = new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};
    Queue<Direction> moveQueue = new ArrayDeque<>();

    public KeyboardAgent(int id, String name, String keys) {
        super(id, name);
        upKeys = new String[4];
        // Keys are uppercased, so "wasd" and "WASD" behave the same. Any value other than NORMAL
        // must be exactly four characters.
        String allKeys = keys.toUpperCase();
        if (allKeys.equals("NORMAL")) {
            upKeys[0] = "UP";
            upKeys[1] = "DOWN";
            upKeys[2] = "LEFT";
            upKeys[3] = "RIGHT";
        } else {
            assert (allKeys.length() == 4);
            upKeys[0] = Character.toString(allKeys.charAt(0));
            upKeys[1] = Character.toString(allKeys.charAt(1));
            upKeys[2] = Character.toString(allKeys.charAt(2));
            upKeys[3] = Character.toString(allKeys.charAt(3));
        }
        // Key names are prefixed with the agent id, so agent 2 gets "2UP", "2DOWN" and so on.
        downKeys = new String[]{getId() + "UP", getId() + "DOWN", getId() + "LEFT", getId() + "RIGHT"};
    }

    @Override
    public final Direction nextMove() {
        // One queued move is used per turn. With nothing queued the snake keeps going straight.
        if (moveQueue.isEmpty()) {
            return Direction.STRAIGHT;
        }
        return moveQueue.poll();
    }

    @Override
    public final void finish() {

    }

}
