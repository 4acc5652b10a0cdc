package org.fun;

/**
 * One step that takes a value and gives an answer; a bridge function answers a game call.
 */
public interface Function {
    Object apply(Object input);
}
