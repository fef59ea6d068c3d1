/**
 * Made as a send starts; nothing is called on it.
 */
final class Transition {
}
