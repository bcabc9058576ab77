/*
 * Holds a page index that is set once in the constructor and only read afterwards.
 */
package co.alrotor.event;

public class PageChangeEvent {
  private int pageIndex;

  public PageChangeEvent(int index) {
    this.pageIndex = index;
  }

  public int getPageIndex() {
    return pageIndex;
  }
}
