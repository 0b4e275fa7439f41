package za.ac.calrorix.snake;

/**
 * Empty stand-in for the compiler's switch lookup table on {@link Direction}.
 */
final class DirectionSwitchMap {
}
