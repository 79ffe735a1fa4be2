package com.solvino.luci.utils.recording;

import java.util.LinkedList;

/**
 * A linked list that has a maximum size, and if it reaches that size
 * and a new item is added, the first item gets removed
 */
public final class MovingLinkedList<T> extends LinkedList<T> {
  private final int maxSize;

  public MovingLinkedList(int maxSize1) {
    super();
    this.maxSize = maxSize1;
  }

  public boolean add(T element) {
    // At capacity the oldest element is dropped before appending. For example, with maxSize 3,
    // [a,b,c] plus d becomes [b,c,d].
    if (this.size() >= this.maxSize) {
      this.removeFirst();
    }

    return super.add(element);
  }

  /**
   * Inserting at the front would skip the capacity check that drops the oldest element.
   */
  public void addFirst(T e) {
    throw new UnsupportedOperationException("Cannot add to the start of a moving list");
  }

  public void addLast(T e) {
    if (this.size() >= this.maxSize) {
      this.removeFirst();
    }

    super.addLast(e);
  }

  public int rawSize() {
    return super.size();
  }

  public Object removeRaw(int index) {
    return super.remove(index);
  }

  @SuppressWarnings("unchecked")
  public final T remove(int index) {
    return (T) this.removeRaw(index);
  }

  public final int size() {
    return this.rawSize();
  }
}
