/*
 * A generic interface over Collection that declares six queue-style methods. It adds no behavior
 * and no default implementations.
 */
package com.ph.bitmaptools;

import java.util.Collection;

public abstract interface Queue<E> extends Collection<E> {
  public abstract boolean add(E paramE);

  public abstract E element();

  public abstract boolean offer(E paramE);

  public abstract E peek();

  public abstract E poll();

  public abstract E remove();
}
