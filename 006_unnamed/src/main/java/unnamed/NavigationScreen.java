/*
 * Runs a selection in several steps as a state machine over the inherited state value. OK, menu
 * and cancel all step forward: the current state picks the work, usually a dispatchAction to the
 * next step, and the state being left is pushed onto history unless that step says not to. Back
 * pops the history and dispatches the popped state, or leaves the screen when the history is
 * empty.
 */
package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public abstract class NavigationScreen extends NavigationBase {
   public Command okCommand;
    public Command cancelCommand;
   private Command menuCommand;
   public Command backCommand;

   public Stack history = null;

   public NavigationScreen() {
        this.okCommand = new CommandAdapter(Strings.OK, this);
      this.cancelCommand = new CommandAdapter(Strings.CANCEL, this);
      this.menuCommand = new CommandAdapter(Strings.MENU, this);
      this.backCommand = new CommandAdapter(Strings.BACK, this);
      this.history = new Stack();
   }

   public void commandAction(Command command, Displayable displayable) {
      if (command == this.okCommand || command == this.menuCommand || command == this.cancelCommand) {
         int selected = this.getSelectedIndex();
         boolean pushHistory = true;
         // Read before the switch, so the pushed value is the state that back returns to.
         int previousState = state;
         switch(state) {
         case 0:
            this.handleBack(this.getItemIndex(selected));
            this.dispatchAction(1);
            if(this.currentMode() == 4) {
               this.dispatchAction(2);
            }

            if(this.currentMode() == 3 || this.currentMode() == 4) {
               confirmed = false;
            }
            break;
         case 1:
            currentItem = items[selected];
            // Kind 10 items need confirmation first. The dialog's confirm callback runs
            // handleSelection and dispatches 24, the other callback does nothing, and no history
            // entry is pushed.
            if(currentItem.kind == 10) {
               String title = stringTable.getString((short)828);
               String message = stringTable.getString((short)829);
               this.show(ObjectFactory.getInstance().create(title, message,
                       new Callback() {
                           private final NavigationScreen screen;

                           {
                               this.screen = NavigationScreen.this;
                           }

                           public final void run() {
                               NavigationScreen.advance(this.screen);
                               NavigationScreen.getDispatcher().dispatch((int)24, false);
                           }
                       },
                       new Callback() {
                           public final void run() {
                           }
                       }, true));
               pushHistory = false;
            } else {
               this.handleSelection();
            }
            break;
         case 2:
            this.dispatchAction(9);
            break;
         case 3:
            // Selection 0 leads to action 4 and any other selection to 5, except when contactType
            // is 3, which always goes to 5.
            if(app.contactType != 3) {
               this.dispatchAction(selected == 0?4:5);
               break;
            }

            this.dispatchAction(5);
            break;
         case 4:
            if(options != null && options.length != 0) {
               this.showMessage(currentItem.flag == 1?103:115);
               // An option with several values for the current key moves to state 6 so one can be
               // picked; a single value is used directly as entry 0.
               if(options[selected].countValues(this.getKeyIndex()) > 1) {
                  this.dispatchAction(6);
                  this.setCurrentOptions(options[selected]);
                  break;
               }

               this.setSelectedText(options[selected].getString(this.getKeyIndex(), 0));
               if(confirmed){
                  this.finishSelection();
                  break;
               }

               this.dispatchAction(7);
               break;
            }

            // With no options there is nothing to choose. It dispatches 3, pushes nothing and
            // drops the latest history entry, if there is one.
            this.dispatchAction(3);
            pushHistory = false;
            if(this.history.size() > 0) {
               this.popState();
            }
            break;
         case 5:
            pushHistory = this.executeCurrent();
            break;
         case 6:
            this.setSelectedText(this.currentOptions().getString(this.getKeyIndex(), selected));
            if(confirmed){
               this.finishSelection();
               break;
            }

            this.dispatchAction(7);
            break;
         case 7:
            this.showText(this.getItemLabel(selected));
            this.dispatchAction(8);
            break;
         case 8:
            this.finishSelection();
            pushHistory = false;
            break;
      case 9:
            pushHistory = this.executeCurrent();
         }

         if(pushHistory) {
            this.pushState(previousState);
         }

         this.refreshView();
      } else if(command == this.backCommand) {
         if(state == 5 || state == 9) {
            this.clearState();
         }

         // An empty history means this is the first step, so back leaves the screen.
         if(this.history.size() == 0) {
            this.goBack();
            return;
         }

         // The popped state number goes straight to dispatchAction, so states and forward actions
         // share one numbering.
         this.dispatchAction(this.popState());
         this.refreshView();
      }

   }

   public abstract void refreshView();

   public abstract String getTitle();

   public abstract String getItemLabel(int index);

   public abstract int getItemIndex(int index);

   public abstract int getSelectedIndex();

   public abstract String getMessage();

   public abstract void clearState();

   /**
    * Stack holds objects, so the state is boxed. popState needs a non-empty stack, and both of its
    * callers check the size first.
    */
   public final void pushState(int v) {
       history.push(new Integer(v));
   }

   public final int popState() {
      return ((Integer)this.history.pop()).intValue();
   }

   /**
    * Disabled items go to action 9, items with children to 7, and leaf items finish the selection.
    */
   private void handleSelection() {
      if(currentItem.disabled) {
         dispatchAction(9);
      } else if(currentItem.hasChild) {
         dispatchAction(7);
      } else {
         finishSelection();
      }
   }

   /**
    * The return value tells the caller whether to push history. It is false when the chosen text
    * is null or empty, and then nothing is dispatched; otherwise the selection finishes at once if
    * confirmed, or moves to 7.
    */
   public final boolean executeCurrent() {
      this.clearState();
      if(currentItem.flag == 1) {
         this.setSelectedText(getMessage());
      } else {
         this.setSelectedText(this.getTitle());
      }

      if(getResult() == null || getResult().length() == 0){
          return false;
      }
      if(confirmed){
          finishSelection();
      }else{
          dispatchAction(7);
      }
      return true;
   }

   /**
    * These static bridges let the confirmation callback reach handleSelection and the shared
    * dispatcher.
    */
   public static void advance(NavigationScreen navigationScreen) {
      navigationScreen.handleSelection();
   }

   public static CommandDispatcher getDispatcher() {
      return dispatcher;
   }

}
