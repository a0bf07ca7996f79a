/*
 * Pages through the items of the app's last request ten at a time, with title and fallback notes
 * taken from the app's route table. On selection it stores the chosen row in the request and
 * dispatches action 13. Without a last request, initialize dispatches action 8 and returns false.
 */
package unnamed;

import java.util.Vector;

public abstract class SearchResultsScreen extends ValueSelector {

	public SearchResultsScreen() {
		screenId = 27;
	}

	public final boolean initialize() {
		currentList = app.lastRequest;
		if (currentList == null) {
			navigator.dispatch(8, false);
			return false;
		}
		itemCount = currentList.getItemCount();
		storedCount = currentList.getStoredCount();
		items = currentList.getCurrentPendingList();
		return true;
	}

	public final void onUpdate() {
		int state;
		// App state 0 restarts from the first item and forces a reload.
		if ((state = app.state) == 0) {
			cursor = 0;
			reloadPending = true;
		}
		if (reloadPending) {
			refreshPage();
			reloadPending = false;
		}
	}

	public final void fillPage() {
		RouteTable account = app.account;
		int currentIndex = currentList.currentIndex;

		setTitle(account.getKey(currentIndex));

		// Example: 23 items with cursor 20 give 3 lines.
		int count = 10;
		if (items.size() - cursor < 10) {
			count = items.size() - cursor;
		}
		StringBuffer buffer = new StringBuffer(20);
		for (int index = 0; index < count; index++) {
			Place place;
			String note;
			// A place without a note gets the account label for the current index.
			if ((note = (place = (Place) items.elementAt(index + cursor)).note) == null) {
				note = account.getLabel(currentIndex);
			}
			buffer.setLength(0);
			buffer.append(place.formatLabel());
			addLine(buffer.toString(), note);
		}
	}

	public abstract void addLine(String title, String subtitle);

	public final boolean onSelect() {
		// When advance handles the selection, no entry is chosen.
		if (super.advance()) {
			return true;
		}
		int row = getRow();
		currentList.setEntryIndex(row);
		app.state = 1;
		navigator.dispatch(13, true);
		return true;
	}

	public final boolean isModal() {
		return false;
	}

	private Vector items;

	public ItemSlots currentList;
}
