/*
 * Runs a snake match for the given agents, filling null or missing slots up to the configured
 * snake count with built-in path agents. After each tick it rebuilds a text state of apple
 * positions, zombies and one line per player, along with an unsorted standings block. When the
 * game finishes, the output becomes sorted final standings. isGameOver reports the end once fewer
 * than two agents are still running, and sets every other agent's max length to -1.
 */
package za.ac.calrorix.snake;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import za.ac.calrorix.snake.agent.Agent;
import za.ac.calrorix.snake.agent.ExternalAgent;
import za.ac.calrorix.snake.agent.PathAgent;
import za.ac.calrorix.snake.agent.SnakeAgent;

class SnakeGame extends Game implements RunnableGame {
    private String output;
    private String standings;

    public SnakeGame(List<Agent> agents) {
        super(agents);

        int numSnakes = config.getNumSnakes();
        for (int i = 0; i < agents.size(); i++) {
            // Null entries are replaced in place, so agent indices stay aligned with the snakes
            // array.
            if (agents.get(i) == null) agents.set(i, builtInAgent());
        }
        for (int i = agents.size(); i < numSnakes; i++) addAgent(builtInAgent());
    }

    private static Agent builtInAgent() {
        return new PathAgent("");
    }

    @Override
    public final String getOutput() {
        return output;
    }

    @Override
    public final boolean isRunning() {
        return state == GameState.RUNNING;
    }

    @Override
    protected void onTick() {
        String applesText = String.join("\n", Arrays.stream(items)
                .map(i -> String.format("%d %d", i.position.x, i.position.y))
                .collect(Collectors.toList()));
        String zombiesText = String.join("\n", Arrays.stream(zombies)
                .map(Zombie::toString).collect(Collectors.toList()));
        StringBuilder playersTextBuilder = new StringBuilder();
        for (int i = 0; i < snakes.length; i++) {
            SnakeAgent agent = (SnakeAgent) agents.get(i);
            Snake snake = snakes[i];
            // Each player line holds max length, id and name, followed by the snake's own status
            // text.
            playersTextBuilder.append(String.format("%d %d %s %s\n", agent.getMaxLength(), agent.getId(), agent.name,
                    snake.toString()));
        }
        String playersText = playersTextBuilder.toString();
        var lines = new ArrayList<>(Arrays.asList(applesText, zombiesText, playersText));
        // Drops empty sections, such as when there are no apples or zombies, so no blank lines
        // appear.
        lines.removeAll(Collections.singleton(""));
        output = String.join("\n", lines);
        // Recomputed every tick without sorting, so ranks here follow agent order.
        standings = formatStandings("Standings", false);
    }

    private String formatStandings(String title, boolean sort) {
        // Every call rewrites each agent's rank, so an unsorted call overwrites ranks with list
        // position.
        List<SnakeAgent> snakeAgents = agents.stream().map(a -> (SnakeAgent) a).collect(Collectors.toList());
        if (sort) Collections.sort(snakeAgents);
        int rank = 1;
        for (SnakeAgent agent : snakeAgents) {
            agent.setRank(rank);
            rank++;
        }
        StringBuilder builder = new StringBuilder(title).append('\n');
        for (SnakeAgent agent : snakeAgents) {
            builder.append(agent.getId()).append(' ').append(agent.name).append(' ')
                    .append(agent.getRank()).append(' ')
                    .append(agent.getMaxLength()).append(' ')
                    .append(agent.getScore()).append('\n');
        }
        return builder.toString();
    }

    @Override
    protected final void onFinish() {
        super.onFinish();
        // Replaces the last tick's state with sorted standings headed Game Over, a marker that
        // StateParser.parseBody skips.
        output = formatStandings("Game Over", true);
    }

    @Override
    public final String getStandings() {
        return standings;
    }

    @Override
    protected boolean isGameOver() {
        int aliveAgents = 0;
        SnakeAgent survivor = null;

        for (Agent a : agents) {
            boolean alive = true;
            // Agents that are not external always count as running.
            if (a instanceof ExternalAgent) alive = ((ExternalAgent) a).isRunning();
            if (alive) {
                aliveAgents++;
                survivor = (SnakeAgent) a;
            }
        }
        // The survivor is the last running agent found; if none is running, every agent gets max
        // length -1.
        if (aliveAgents < 2) {
            for (Agent a : agents) {
                if (a != survivor) ((SnakeAgent) a).setMaxLength(-1);
            }
            if (survivor != null) System.out.println("(" + survivor.getId() + ") wins by forfeit");
            return true;
        } else return false;
    }

    @Override
    public final void run() {
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        // Readers that poll before the first tick see this marker, which StateParser.parseBody
        // skips.
        output = "Game Starting";
        play();
    }

    @Override
    public final SnakeLine[] getWalls() {
        return super.getWalls();
    }
}
