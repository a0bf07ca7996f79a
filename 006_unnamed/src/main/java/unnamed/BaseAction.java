/*
 * Abstract Callback base that carries an ActionItem in view and offers EMPTY, a shared instance
 * whose run does nothing.
 */
package unnamed;

public abstract class BaseAction implements Callback {
   public static final BaseAction EMPTY = new BaseAction() {
      public final void run() {
      }
   };
   public ActionItem view;
}
