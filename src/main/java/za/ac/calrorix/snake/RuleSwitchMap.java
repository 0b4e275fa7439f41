package za.ac.calrorix.snake;

/**
 * Empty stand-in for the compiler's switch lookup table on the game mode enum.
 */
final class RuleSwitchMap {
}
