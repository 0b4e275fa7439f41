package za.ac.calrorix.snake;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;

public class MyAgent extends DevelopmentAgent {

  public static void main(String[] args) {
    start(new MyAgent(), args);
  }

  @Override
  public void run() {

    try (BufferedReader reader = new BufferedReader(new InputStreamReader(System.in))) {

      // The first token of the first line is the player count, which sets how many snake lines
      // each turn carries.
      int numPlayers = Integer.parseInt(reader.readLine().split(" ")[0]);

      // read setup data
      for (int i = 0; i < 3; ++i) {
        reader.readLine();
      }

      // main loop
      while (!reader.readLine().contains("Game Over")) {

        // read in turn
        reader.readLine();

        // read board data
        for (int i = 0; i < numPlayers; ++i) {
          reader.readLine();
        }

        // write move to server
        int move = new Random().nextInt(4);
        System.out.println(move);
        // log debugging data by writing lines starting with log
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

  }
}
