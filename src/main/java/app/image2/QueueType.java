/*
 * Two constants choosing first-in-first-out or last-in-first-out ordering.
 */
package app.image2;

public enum QueueType {
    FIFO,
    LIFO,
}
