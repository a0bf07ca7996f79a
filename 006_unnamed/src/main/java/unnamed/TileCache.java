/*
 * Keeps slots that pair a tile id with a stored record number, requests missing tiles through the
 * app outbox, and persists the slot list through the preferences store. updateRequests receives
 * the ids now wanted: new ones are requested, and ones no longer wanted are flagged and their
 * records deleted. Each request raises a lock depth that onTileLoaded lowers, and the list is
 * saved once the depth drops below one.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

// Referenced classes of package unnamed:
//            RecordStoreManager, CacheSlot, TileRequest, AppContext

public final class TileCache {

	public TileCache(Preferences recordstoremanager) {
		store = recordstoremanager;
		clear();
	}

	public final void clear() {
		entries = new Vector();
		pendingId = -1;
	}

	public final byte[] loadNextBytes() {
		byte data[] = null;
		for (int i = 0; i < entries.size();) {
			CacheSlot cacheslot;
			// Only the pendingId slot with a stored record is read. An empty or missing record is
			// deleted and its slot reset to -1, and the null or empty bytes are still returned.
			if ((cacheslot = (CacheSlot) entries.elementAt(i)).index != pendingId
					|| !cacheslot.hasValue) {
				i++;
				continue;
			}
			if ((data = store.loadSplashData(cacheslot.value)) == null
					|| data.length == 0) {
				store.deleteSplashRecord(cacheslot.value);
				cacheslot.setValue(-1);
			}
			break;
		}

		return data;
	}

	public final synchronized void save(DataOutputStream dataoutputstream)
			throws IOException {
		for (int i = 0; i < entries.size();) {
			CacheSlot cacheslot;
			if ((cacheslot = (CacheSlot) entries.elementAt(i)) != null
					&& cacheslot.hasValue && !cacheslot.flagged) {
				dataoutputstream.writeInt(cacheslot.index);
				dataoutputstream.writeInt(cacheslot.value);
			}
			i++;
		}

	}

	public final void load(DataInputStream datainputstream) {
		try {
			// Reads pairs of ints while at least eight bytes remain; an IOException ends loading
			// and keeps whatever was read.
			for (; datainputstream.available() >= 8;) {
				int i = datainputstream.readInt();
				int j = datainputstream.readInt();
				entries.addElement(new CacheSlot(i, j));
			}
		} catch (IOException e) {
		}
	}

	public final void updateRequests(int ids[], int i, int j) {
		if (ids != null) {
			for (int k = 0; k < ids.length;) {
				int l = ids[k];
				boolean flag = false;
				for (int i1 = 0; i1 < entries.size();) {
					CacheSlot found = (CacheSlot) entries.elementAt(i1);
					if (l == found.index) {
						// A flagged slot that is wanted again is unflagged and requested again.
						if (found.flagged) {
							found.flagged = false;
							requestMapTile(l, i, j);
						}
						flag = true;
						break;
					}
					i1++;
				}

				if (!flag) {
					entries.addElement(new CacheSlot(l, -1));
					requestMapTile(l, i, j);
				}
				k++;
			}

			for (int j1 = 0; j1 < entries.size();) {
				CacheSlot cacheslot = (CacheSlot) entries.elementAt(j1);
				boolean flag1 = false;
				for (int k1 = 0; k1 < ids.length;) {
					if (ids[k1] == cacheslot.index) {
						flag1 = true;
						break;
					}
					k1++;
				}

				if (!flag1) {
					cacheslot.flagged = true;
					if (cacheslot.hasValue) {
						store.deleteSplashRecord(cacheslot.value);
						cacheslot.setValue(-1);
					}
				}
				j1++;
			}

		}
	}

	private void requestMapTile(int i, int j, int k) {
		lock();
		String s = "/TMap/bsplash_mapprovider_";
		StringBuffer stringbuffer;
		(stringbuffer = new StringBuffer(s)).append((new StringBuffer())
				.append(i).append("_").append(j).append("x").append(k)
				.append(".png").toString());
		// Example: arguments 7, 240 and 320 name the resource
		// /TMap/bsplash_mapprovider_7_240x320.png.
		TileRequest tilerequest = new TileRequest(10, i, stringbuffer.toString(), this);
		AppContext.getInstance().outbox.enqueue(tilerequest);
	}

	public final synchronized void onTileLoaded(int i, byte[] data) {
		CacheSlot cacheslot = null;
		for (int j = 0; j < entries.size(); j++)
			if (i == (cacheslot = (CacheSlot) entries.elementAt(j)).index) {
				if (data != null) {
					int k;
					// A failed save (-1) or missing data drops the slot, so a later updateRequests
					// that still wants the id adds it and requests it again.
					if ((k = store.saveSplashData(data)) == -1) {
						entries.removeElementAt(j);
					} else {
						cacheslot.setValue(k);
					}
				} else {
					entries.removeElementAt(j);
				}
				unlock();
				return;
			}

	}

	private synchronized void lock() {
		lockDepth++;
	}

	private synchronized void unlock() {
		if (--lockDepth < 1) {
			// Saves at the lowest thread priority, then restores the caller's priority.
			int i = Thread.currentThread().getPriority();
			Thread.currentThread().setPriority(1);
			store.saveSplashVendor(this);
			Thread.currentThread().setPriority(i);
		}
	}

	public int pendingId;

	private Vector entries;

	private int lockDepth;

	private Preferences store;
}
