/*
 * Turns key presses into moves. Each agent gets four key names, either the arrow keys or four
 * characters from a key string, plus action names prefixed with its id. nextMove takes directions
 * from moveQueue, which is package-visible so other code can fill it, one per call, and returns
 * STRAIGHT when the queue is empty.
 */
package za.ac.calrorix.snake.agent;

import java.util.ArrayDeque;
import java.util.Queue;

import za.ac.calrorix.snake.Direction;

public class KeyboardAgent extends SnakeAgent {

    /**
     * The key names and the names of their actions; index i matches directions[i]: north, south,
     * west, east.
     */
    public final String[] keyNames, actionNames;
    final Direction[] directions = new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};
    Queue<Direction> moveQueue = new ArrayDeque<>();

    public KeyboardAgent(int id, String name, String keys) {
        super(id, name);
        keyNames = new String[4];
        // Matching ignores case. "normal" selects the arrow keys; otherwise exactly four
        // characters are expected, so "wsad" gives W, S, A, D for north, south, west and east.
        String allKeys = keys.toUpperCase();
        if (allKeys.equals("NORMAL")) {
            keyNames[0] = "UP";
            keyNames[1] = "DOWN";
            keyNames[2] = "LEFT";
            keyNames[3] = "RIGHT";
        } else {
            assert (allKeys.length() == 4);
            keyNames[0] = Character.toString(allKeys.charAt(0));
            keyNames[1] = Character.toString(allKeys.charAt(1));
            keyNames[2] = Character.toString(allKeys.charAt(2));
            keyNames[3] = Character.toString(allKeys.charAt(3));
        }
        // For id 2 this gives 2UP, 2DOWN, 2LEFT and 2RIGHT.
        actionNames = new String[]{getId() + "UP", getId() + "DOWN", getId() + "LEFT", getId() + "RIGHT"};
    }

    @Override
    public final Direction nextMove() {
        if (moveQueue.isEmpty()) {
            return Direction.STRAIGHT;
        }
        return moveQueue.poll();
    }

    @Override
    public final void finish() {

    }

}
