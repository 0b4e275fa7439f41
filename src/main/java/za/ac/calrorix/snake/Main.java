/*
 * Turns command-line flag and value pairs into a list of agents, giving each the next sequential
 * id, then builds the game for the configured mode and runs it in a frame. Human flags create
 * keyboard agents. The jar, python and executable flags first check that the path is a file, then
 * pass a packed descriptor string to ExternalAgent.parse. Unknown flags are skipped together with
 * their value.
 */
package za.ac.calrorix.snake;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import za.ac.calrorix.snake.agent.ExternalAgent;
import za.ac.calrorix.snake.agent.KeyboardAgent;
import za.ac.calrorix.snake.agent.Agent;
import za.ac.calrorix.snake.config.ConfigFile;

public class Main {

  /**
   * The main entry point into the game. Arguments are given in pairs:
   * "-h <normal | 4 direction keys>" : Activates Human player with the specified key mapping
   * "-j <jar file>"                   : Makes the jar file an agent
   * "-p <python file>"                : Makes the python script an agent
   * "-e <executable>"                 : Makes the executable an agent
   */
  public static void main(String[] args) {
    File agentFile;

    // Every flag needs a following value, so an odd count is rejected before any agent is built.
    if (args.length % 2 != 0) {
      System.err.println("Invalid number of parameters.");
      return;
    }

    List<Agent> agents = new ArrayList<>(4);
    String name = "";
    int id = 0;

    // The bound keeps args[i+1] in range; with an even count it matches stepping over every pair.
    for (int i = 0; i < args.length - 1; i+=2) {
      //for each possible command line parameter
      switch(args[i].toLowerCase()) {
        case "-human":
        case "-h": //human player
          String keyMapping = args[i+1];
          if (keyMapping.equalsIgnoreCase("normal")) {
            name = "Human " + id;
            agents.add(new KeyboardAgent(id, name, "normal"));
            id++;
            break;
          }
          // Any other mapping length prints an error and returns, so no game is started at all.
          if (keyMapping.length() == 4) { //key mapping is specified
            name = "Human " + id;
            agents.add(new KeyboardAgent(id, name, keyMapping.toLowerCase()));
            id++;
            break;
          } else {
            System.err.println("Must specify if the human player is using 'normal' arrow keys or specify up/down/left/right keys.");
            return;
          }
        case "-java":
        case "-j": //java agent
          agentFile = new File(args[i+1]).getAbsoluteFile();
          if (!agentFile.isFile()) {
            System.err.println(args[i+1] + " is not a valid file location.");
            return;
          }
          name = "java_" + id;
          String fileName = agentFile.getName();
          String parent = agentFile.getParentFile().getPath();
          // The descriptor joins the file name, parent directory, 1 and a '~'-separated command,
          // then '*' and '>'-separated fields; for /a/b.jar as the first agent it is
          // "b.jar%/a%1%java~-jar~/a/b.jar*0>java_0>0>0>0>0".
          fileName = fileName + "%" + parent + "%" + 1 + "%java~-jar~" + parent + "/" + fileName + "*0>" + name + ">0>0>0>0";
          agents.add(ExternalAgent.parse(fileName));
          id++;
          break;
        case "-python":
        case "-p": //python agent
          agentFile = new File(args[i+1]).getAbsoluteFile();
          if (!agentFile.isFile()) {
            System.err.println(args[i+1] + " is not a valid file location.");
            return;
          }
          name = "python_" + id;
          fileName = agentFile.getName();
          parent = agentFile.getParentFile().getPath();
          // Same layout as the jar case, but with 2 and a "python -u" command.
          fileName = fileName + "%" + parent + "%" + 2 + "%python~-u~" + parent + "/" + fileName + "*0>" + name + ">0>0>0>0";
          agents.add(ExternalAgent.parse(fileName));
          id++;
          break;
        case "-executable":
        case "-e": //executable agents
          agentFile = new File(args[i+1]).getAbsoluteFile();
          if (!agentFile.isFile()) {
            System.err.println(args[i+1] + " is not a valid file location.");
            return;
          }
          name = "executable_" + id;
          fileName = agentFile.getName();
          parent = agentFile.getParentFile().getPath();
          // The command is the file's absolute path.
          fileName = fileName + "%" + parent + "%" + 2 + "%" + parent + "/" + fileName + "*0>" + name + ">0>0>0>0";
          agents.add(ExternalAgent.parse(fileName));
          id++;
          break;
        default:
          break;
      }
    }

    SnakeGame game;
    // Modes other than GROW and SURVIVE throw here, before any frame is created.
    switch (ConfigFile.getInstance().getGameMode()){
      case GROW:
        game = new SnakeGame(agents);
        break;
      case SURVIVE:
        game = new SurviveGame(agents);
        break;

      default:
        throw new UnsupportedOperationException("Mode " +
            ConfigFile.getInstance().getGameMode() + " not yet"
            + " implemented");
    }

    SnakeFrame frame = new SnakeFrame(agents, game);
    frame.run();
  }

}
