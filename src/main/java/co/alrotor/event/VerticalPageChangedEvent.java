/*
 * Reports whether a page has vertical neighbours; the constructor always overwrites the field's
 * default of true.
 */
package co.alrotor.event;

public class VerticalPageChangedEvent {
  private boolean mHasVerticalNeighbors = true;

  public VerticalPageChangedEvent(boolean hasVerticalNeighbors) {
    this.mHasVerticalNeighbors = hasVerticalNeighbors;
  }

  public boolean hasVerticalNeighbors() {
    return mHasVerticalNeighbors;
  }
}
