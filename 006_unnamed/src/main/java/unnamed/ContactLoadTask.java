/*
 * A background task of two kinds chosen by taskType. Kind 1 reads the device contact list and
 * splits named contacts into two arrays, and kind 3 asks the shared resources to fetch a route.
 * execute does the work and keeps its output in result. onFinish then applies that output to the
 * shared AppContext, or handles the error, and posts follow-up work to the screen's command queue.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

public final class ContactLoadTask extends BackgroundTask {
    private int taskType;

    public static final AppContext app = AppContext.getInstance();
    public static final CommandDispatcher taskQueue = app.screen;
    private Object result;
    private Object argument;

    public ContactLoadTask(int taskType, int priority, String name) {
	super(priority);
	this.taskType = taskType;
	this.name = name;
    }

    public ContactLoadTask(int taskType, int priority, String name, Object argument) {
	super(priority);
	this.taskType = taskType;
	this.name = name;
	this.argument = argument;
    }

    /**
     * Sets contactType to 2 before reading the list, the same value onFinish sets on success.
     */
    public final void execute() throws Exception {
	switch (taskType) {
	    case 1: // '\001'
	    app.contactType = 2;
	    ContactList contactlist = (ContactList) PIM.getInstance().openPIMList(1, 1);
	    Enumeration enumeration = contactlist.items();

	    // pick the name field supported by the contact list
	    int ctype;
	    // Whichever of field 105 or 106 is used, its data type goes to setContactSource together
	    // with which one was chosen.
	    boolean avail = (contactlist.isSupportedField(105));
	    if (avail == true) {
		ctype = contactlist.getFieldDataType(105);
	    } else {
		ctype = contactlist.getFieldDataType(106);
	    }
	    app.setContactSource(ctype, avail);

	    ItemList2 cv1 = new ItemList2();
	    ItemList2 cv2 = new ItemList2();
	    Contact contact;
	    for (; enumeration.hasMoreElements(); ) {
		contact = (Contact) enumeration.nextElement();

		// skip contacts without a name
		if ((avail == true && contact.countValues(105) < 1)
			|| (avail == false && contact.countValues(106) < 1)) {
		    continue;
		}

		// A contact with values in both field 115 and field 103 is added to both arrays.
		if (contact.countValues(115) > 0) {
		    cv1.add(contact);
		}
		if (contact.countValues(103) > 0) {
		    cv2.add(contact);
		}
	    }

	    result = new Object[]{
		    cv1.toArray(new Contact[cv1.size]),
		    cv2.toArray(new Contact[cv2.size])};
	    break;

	    case 3: // '\003'
	    // result stays null when the fetch returns false, so onFinish posts nothing.
	    if (app.resources.fetchNavigatorRoute((Route) argument)) {
		result = argument;
	    }
	    break;
	}
    }

    /**
     * Does nothing once finished is set. A SecurityException from kind 1 sets contactType to 3,
     * and an IOException from kind 3 schedules an off-track report; any other error is dropped.
     */
    public final void onFinish() {
	if (finished) {
	    return;
	}
	if (error != null) {
	    if (taskType == 1 && (error instanceof SecurityException)) {
		app.contactType = 3;
		if (taskType == 1) {
		    return;
		}
	    } else if (taskType == 3 && (error instanceof IOException)) {
		app.runner.reportOffTrackLater();
	    }
	    return;
	}
	switch (taskType) {
	    case 1: // '\001'
	    app.contactType = 2;
	    Object[] aobj = (Object[]) (Object[]) result;
	    app.contacts = (Contact[]) aobj[0];
	    app.selectedContacts = (Contact[]) aobj[1];
	    // Posts command 24, and posts 21 only if the queue refuses it.
	    if (!taskQueue.post(24)) {
		taskQueue.post(21);
	    }
	    break;

	    case 3: // '\003'
	    final Route pendingRoute = (Route) result;

	    if (result != null) {
		// The route is captured in the Runnable, so finishTransition later runs from the queue
		// with the fetched route.
		taskQueue.post(new Runnable() {
		    private final Route route;
		    {
			route = pendingRoute;
		    }
		    public final void run() {
		       app.getController().finishTransition(route, true);
		    }
		});
	    }
	    break;
	}
    }


}
