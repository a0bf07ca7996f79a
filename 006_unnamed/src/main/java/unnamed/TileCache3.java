package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * File-backed tile cache, split into pages and indexed by a quad tree.
 */
public final class TileCache3 implements DataHandler {
	
	/**
	 * Page number at which the page counter starts over from zero
	 */
	private static final int MAX_PAGE_NUMBER = 120;

	/**
	 * Number of page slots in the storage
	 */
	private static final byte NUMBER_OF_PAGES = 10;
	
	/**
	 * Static, so it is shared by every TileCache3. Synchronized methods take this instance first
	 * and then LOCK.
	 */
	private static Object LOCK = new Object();	// Used for internal sync
	private byte page = 0;						// What page is the current cache pointing to, absolute page number
	private byte pageSlot = 0;			 		// The page number points to what slot in the storage?
	private int pageOffset = 0;					// Where in the cache file is the current cache pointing to, for writing
	private Hashtable cachedTiles;				// Named tiles, by name
	private QuadNode index;						// Mapdata quad tree structure
	private CacheFile store;					// Cache file handle
	private DataOutputStream cacheOut;			// Data stream
	private int splitCount = 0;					// Number of write failures
	private boolean ready;						// Is the cache up and running?
	/**
	 * Grows to fit the largest record, and goes back to 32000 after a write failure.
	 */
	private int bufferSize = 32000;				// Initial memory block buffer size
	private ExposedByteStream byteBuffer = new ExposedByteStream (bufferSize);
	private DataOutputStream recordOut = new DataOutputStream (byteBuffer);
	private byte [] nameBuffer = new byte [30];
	private BitBuffer stringDecoder = new BitBuffer (new byte[30]);
	private int fallbackValue;					// Scale used when the tile mode isn't 1
	private TwoGenerationCache listener;
	private MapData geometry;
	private boolean splitFlag = true;			// Result of the last quad tree insert
	private Vector pendingTiles = new Vector ();	// Used temporarily when saving index

	/**
	 * Initialize caches and variables.
	 */
	public TileCache3 () {
		// Start from beginning
		page = 0;
		pageSlot = 0;
		pageOffset = 0;

		// Create tile cache
		index = new QuadNode (-1073741824, Integer.MIN_VALUE,
			1073741823, Integer.MAX_VALUE, 500, "root_");
		store = new CacheFile (NUMBER_OF_PAGES);
		cachedTiles = new Hashtable ();
	}
	
	public final synchronized void setCache (TwoGenerationCache listener) {
		this.listener = listener;
	}

	/**
	 * Sets the map data used to compute tile positions
	 * @param	mapData MapData
	 */
	public final void setMap (MapData mapData) {
		geometry = mapData;
	}

	/**
	 * Loads the quad tree and static tile list
	 * @return	boolean		false if there is no index
	 */
	public final void open () {
		synchronized (LOCK) {
			DataInputStream qtStream;

			ready = false;

			// Read in quad tree and tile list
			try {
				// Get hold of cache file, if exists
				if (!store.hasIndex ())
					return;

				// Open quad tree file
				if ((qtStream = store.openIndexReader ()) != null) {
					// Move page pointer to first, previously unused
					page = qtStream.readByte ();
					// page is absolute and the slot is page mod 10. For example, page 27 uses slot
					// 7.
					this.pageSlot = (byte) (page % NUMBER_OF_PAGES);

					// Get offset
					this.pageOffset = qtStream.readInt ();

					qtStream.close();
				}

				// Read in static tiles
				store.readFrom (cachedTiles);

				// Read in tile index
				store.readFrom (index);

				// Only reached if every read succeeded. A missing index or any exception leaves
				// the cache disabled.
				ready = true;
			} catch (Exception xcp) {
				// Cache stays disabled
			}

		}	
	}

	public final boolean isActive () {
		return ready;
	}

	/**
	 * Stores a tile in the cache
	 * 
	 */
	public final synchronized boolean onUpdate (byte [][]tileData, RouteString [] iTypes, RouteString iRouteStr, int iCount, int iGranSum, short iFlags) {
		// Returns true even when the write fails inside the catch below. Only a disabled cache or
		// null data gives false.
		if (!ready || (tileData == null))
			return false;

		synchronized (LOCK) {
			// For convenience
			String name = iRouteStr.routeId;
			byte [] prevData = null;
			int totLen = 0;

			// Calculate cache record length: length (4), flags (2) and the data, plus
			// either the name with its lengths or a four byte header per tile
			totLen = iCount + 6;
			if (!TypeCodes.isTypeZero (name))
				totLen += (name.getBytes()).length + 3; // Name length (byte) + name (string) + data length (short)
			else
				totLen += 4 * iGranSum;

			try {
				if (cacheOut == null) {
					cacheOut = store.openWriter (pageSlot, pageOffset);
				}

				int baseX = 0, baseY = 0;
				CacheEntry2 entry = null;
				if (TypeCodes.isTypeZero (name)) {
					int layerIndex = geometry.indexOfId (iRouteStr.routeLayerType);
					int scale = (int) geometry.getScaleUnit (layerIndex, iRouteStr.deltaCount);
					baseX = iRouteStr.baseX * scale;
					baseY = iRouteStr.baseY * scale;

					// Does it already exist on the page?
					if ((entry = (CacheEntry2) index.lookup (baseX, baseY, name, store)) != null) {
						// Get old data to later mix with new
						if ((prevData = readTileData (entry)) != null)
							totLen += prevData.length;
					}
				}

				// If the record is larger than buffer, resize
				if (totLen >= bufferSize) {
					bufferSize = totLen;
					byteBuffer = new ExposedByteStream (bufferSize);
					recordOut = new DataOutputStream (byteBuffer);
				}

				// The page limit is 10*1024*100 = 1,024,000 bytes.
				if ((pageOffset + totLen) > (NUMBER_OF_PAGES*1024*100)) {
					// rollToNextPage only returns true. Its failures arrive as exceptions and are
					// counted in the catch below.
					if (!rollToNextPage()) {
						// Cache will be locked
						if (++splitCount >= 3)
							this.ready = false;
					}
				}

				// Create cache record
				byteBuffer.reset();
				// The leading length is what readTileData and readRecordBytes use to size and
				// bound the record.
				recordOut.writeInt (totLen);
				recordOut.writeShort (iFlags);

				// Write data
				if (TypeCodes.isTypeZero (name)) {
					// Write previous data first
					if (prevData != null)
						recordOut.write (prevData);

					// Then the new one
					writeTileRecord (tileData, iTypes, entry, name, iRouteStr, baseX, baseY, totLen);

				}
				else if ((iTypes [0] == null) || (tileData [0] == null))
					return true;
				else
					writeNamedRecord (tileData, iTypes, entry, name, totLen);

				// Keep track of the size of the written record
				pageOffset += totLen;
			} catch (Exception e) {
				// Something is wrong, reset buffer to smallest possible
				bufferSize = 32000;
				byteBuffer = new ExposedByteStream (bufferSize);
				recordOut = new DataOutputStream (byteBuffer);

				// Too many failures disable the cache
				if (++splitCount >= 3)
					this.ready = false;
			}
		}
		return true;
	}

	private void writeTileRecord (byte [][]tileData, RouteString [] iTypes, CacheEntry2 entry, String name, RouteString iRouteStr, int baseX, int baseY, int totLen) throws IOException {
		for (int i = 0; i < tileData.length; i++) {
			if ((iTypes [i] != null) && (tileData [i] != null)) {
				recordOut.writeByte (iTypes [i].type);
				recordOut.writeByte (iTypes [i].mode);
				recordOut.writeShort (tileData [i].length);
				recordOut.write (tileData [i]);
				// The caller's array slots are cleared as they are written.
				tileData [i] = null;
			}
		}

		recordOut.flush ();
		// Exactly totLen bytes are copied, so the bytes written to recordOut must add up to
		// totLen.
		cacheOut.write (byteBuffer.getBuffer (), 0, totLen);
		cacheOut.flush ();

		if (entry == null) {
			// Store in quad tree
			entry = new CacheEntry2 (page, pageOffset, name, baseX, baseY);

			// Is it supposed to be cached in a static hash table?
			if (iRouteStr.flagged)
				cachedTiles.put (name, entry);
			else {
				// Store in quad tree
				if ((splitFlag = index.insertPoint (entry, store)) == true) {
					// Write quad tree to pre-file
					store.writeIndex (index);

					// Write header
					store.writeHeader (page, pageOffset);
					System.out.println ("FileCache.internalWriteTileMapData() write " + entry.label + " iHasBeenSplit= " + splitFlag + " write qt and cache info to file...");
				}
			}
		}
		else {
			// Update old entries page and offset
			entry.page = page;
			// The old entry is moved to the new copy, which already holds the old data in front.
			entry.offset = pageOffset;
		}
	}

	private void writeNamedRecord (byte [][]tileData, RouteString [] iTypes, CacheEntry2 entry, String name, int totLen) throws IOException {
		if ((iTypes [0] == null) || (tileData [0] == null))
			return;

		// Write data
		recordOut.writeByte ((iTypes [0].getEncodedString()).getBytes().length);
		recordOut.write ((iTypes [0].getEncodedString()).getBytes());
		recordOut.writeShort (tileData [0].length);
		recordOut.write (tileData [0]);

		recordOut.flush ();
		cacheOut.write (byteBuffer.getBuffer (), 0, totLen);
		cacheOut.flush ();

		entry = new CacheEntry2 (page, pageOffset, name);
		cachedTiles.put (name, entry);
	}

	/**
	 * Returns specified instance's stored binary data, if available, or null if not.
	 * @param iEntry
	 * @return binary data, if available
	 * @throws IOException if data couldn't be loaded
	 */
	private byte [] readTileData (CacheEntry2 iEntry) throws IOException {
		byte [] tileData = null;
		DataInputStream input = null;

		if (!TypeCodes.isTypeZero (iEntry.getLabel ()))
			return null;

		try {
			// Skip to the stored data
			if ((input = store.openPage (iEntry.page % NUMBER_OF_PAGES)).skip (iEntry.offset) != iEntry.offset)
				throw new EOFException ("Unable to skip " + iEntry.offset + " bytes");

			// Store a new set
			int totLen = input.readInt ();
			input.readShort ();	// Flags
			// The stored length includes the 6 header bytes. For example, totLen 114 gives 108
			// data bytes.
			tileData = new byte [totLen - 6];	// 6 represents length and flags

			// Note! In this case +all+ data is expected to be return
			input.read (tileData);
			input.close ();
		} finally {
			// Before throwing/returning, always make sure input is returned!
			if (input != null)
				input.close ();
		}

		return tileData;
	}

	/**
	 * Returns data for specified label and/or connection. Skips possible connection data, if
	 * connection is set, in order to return correct data
	 * @param conn
	 * @param type name of the item to return
	 * @param iCrc
	 * @return byte[] or null if not found
	 */
	public final synchronized byte [] fetch (Connection conn, String type, String iCrc) {
		if (!ready)
			return null;

		synchronized (LOCK) {
			byte [] result = null;
			CacheEntry2 entry = null;

			// With no connection, or with skipCache set, the named table is searched by iCrc.
			// Otherwise the quad tree is searched at the connection's tile position.
			if ((conn == null) || conn.skipCache) {
				// Make sure named data exist...
				if ((entry = (CacheEntry2) cachedTiles.get (iCrc)) != null) {
					// File is too old, clear it
					if ((page - NUMBER_OF_PAGES) >= entry.page) {
						cachedTiles.remove (iCrc);
						return null;
					}
				}
			}
			else {
				// If not on limit, find corresponding base string in cache, if any...
				int layerIndex = geometry.indexOfId (conn.layerId);
				int scale = (int) geometry.getScaleUnit (layerIndex, conn.scaleId);
				int baseX = conn.tileX * scale;
				int baseY = conn.tileY * scale;
				if ((entry = (CacheEntry2) index.lookup (baseX, baseY, iCrc, store)) != null) {
					// File is too old, clear it
					if ((page - NUMBER_OF_PAGES) >= entry.page) {
						// Stale tree entries are tagged in their leaf rather than unlinked here.
						index.tagLeaf (baseX, baseY, iCrc);
						return null;
					}
				}
			}

			if (entry == null)
				return null;

			return readRecordBytes (entry, conn, type, iCrc);
		}
	}

	private byte [] readRecordBytes (CacheEntry2 iEntry, Connection conn, String type, String iCrc) {
		DataInputStream input = null;
		byte [] data, result = null;

		try {
			// Remember to modulate the page value before accessing records
			input = store.openPage (iEntry.page % NUMBER_OF_PAGES);
			if (input == null)
				throw new IOException ("Cache.getDataFromCache(): page " + iEntry.page + " doesn't exist");

			// Skip to the correct point in the file
			if (input.skipBytes (iEntry.offset) != iEntry.offset) {
				if (input != null)
					input.close ();
				throw new IOException ("Unable to skip " + iEntry.offset + " number of bytes");
			}

			String name = null;
			RouteString routeString = null;
			if (conn != null)
				routeString = conn.route.copy ();

			// Read the complete length
			int recordLength = input.readInt ();
			short recordFlags = input.readShort ();

			if (conn != null)
				conn.setRecordFlags (recordFlags);

			// Counting starts after the 6 header bytes. A type-zero part costs 2+2+data bytes and
			// a named part costs 1+name+2+data bytes.
			int partLength = 6;

			// Are we still within bounds?
			while (partLength < recordLength) {
				if (TypeCodes.isTypeZero (iCrc)) {
					// Read the tile type and mode
					byte tileType = input.readByte ();
					byte tileMode = input.readByte ();
					// Mode 1 forces scale 1, and every other mode uses fallbackValue.
					if (tileMode == 1)
						routeString.scale = 1;
					else
						routeString.scale = fallbackValue;

					// Get corresponding tileString
					stringDecoder.clear();
					name = routeString.encode (stringDecoder, tileType, tileMode);
					partLength += 2;
				}
				else {
					byte sLength = input.readByte ();	// Read single byte
					// Read the string/name
					input.read (nameBuffer, 0, sLength);
					name = new String (nameBuffer, 0, sLength);
					partLength += sLength + 1;
				}

				// Create space for data
				data = new byte [input.readShort ()];	// Read two byte length
				// Read corresponding data from file, into byte array
				input.read (data);
				partLength += data.length + 2;

				// Store under the acquired name
				listener.put2 (name, data);

				// Keep the requested item
				if (name.equals (type))
					result = data;
			}
		} catch (Exception e) {
			// Return what has been found so far
		} finally {
			// Before throwing/returning, always make sure input is returned!
			try {
				if (input != null) {
					input.close ();
					input = null;
				}
			} catch (Exception e) {
				input = null;
			}
		}

		return result;
	}

	/**
	 * Writes the entire cache index and static tile list to file
	 */
	public final void close () {
		synchronized (LOCK) {
			try {
				// Let's save the tree to disk as well
				pendingTiles.removeAllElements();
				// Leaf entries are written before the index and header so the stored index refers
				// to saved nodes.
				index.collectItems (pendingTiles);

				// Write entries to file
				for (int i = 0; i < pendingTiles.size (); i++) {
					QuadTreeNode node = (QuadTreeNode) pendingTiles.elementAt (i);
					if (node.hasEntries)
						store.writeNode (node);
					// In-memory entries are dropped for every collected node, whether or not they
					// were written.
					node.clearEntries ();
				}

				// Store quad tree
				store.writeIndex (index);

				// Store header offsets
				store.writeHeader (page, pageOffset);

				// Store static tiles
				store.writeTiles (cachedTiles);
			} catch (IOException ioe) {
				// Ignored
			}
		}
	}

	/**
	 * Checks if a specified tile can be evicted from the in-memory area, at the cost of a memory swap
	 * to the file cache.
	 * @param iLesser the tile to remove, if possible
	 * @param iConnections all the current connections
	 * @return true if the leaf is NOT being used and may be removed
	 */
	public final boolean load (Bounds iLesser, Hashtable iConnections) {
		synchronized (LOCK) {
			// The Bounds accessors serve as layer id (getRight), scale id (getBottom) and tile x/y
			// (getLeft/getTop).
			int layerIndex = geometry.indexOfId (iLesser.getRight ());
			int scale = (int) geometry.getScaleUnit (layerIndex, iLesser.getBottom ());
			int lessX = iLesser.getLeft () * scale, lessY = iLesser.getTop () * scale;
			QuadTreeNode lesserLeaf;

			// false here means the leaf cannot be evicted: there is no leaf, or its entries are
			// already off memory.
			if (((lesserLeaf = index.findLeaf (lessX, lessY)) == null) || (lesserLeaf.firstEntry == null))
				return false;

			boolean lesserIsCurrent = false;
		
			// Check if any connection is using this leaf right at this moment
			for (Enumeration e = iConnections.elements(); e.hasMoreElements(); ) {
				Bounds greater = (Bounds) e.nextElement();

				// Is this tile in the same leaf as another one?
				layerIndex = geometry.indexOfId (greater.getRight ());
				scale = (int) geometry.getScaleUnit (layerIndex, greater.getBottom ());
				int greatX = greater.getLeft () * scale, greatY = greater.getTop () * scale;
				// Comparisons are strict, so a connection lying exactly on a leaf border does not
				// hold the leaf.
				if ((greatX > lesserLeaf.left) && (greatX < lesserLeaf.right) &&
				    (greatY > lesserLeaf.top) && (greatY < lesserLeaf.bottom)) {
				    lesserIsCurrent = true;
				    break;
				}
			}

			// Only free memory if needed, and unused in QT node entries
			if (lesserIsCurrent == false) {
				// Entries are written out only when present, and are cleared from memory either
				// way.
				if (lesserLeaf.hasEntries) {
					// Discard entries
					try {
						store.writeNode (lesserLeaf);

						// Store entire quad tree
						store.writeIndex (index);

						// Store header offsets
						store.writeHeader (page, pageOffset);
					} catch (IOException ioe) {
						// Ignored
					}
				}
				lesserLeaf.clearEntries ();
			}

			return !lesserIsCurrent;
		}
	}

	/**
	 * Is the passed route string already in the quad tree index
	 * @param iRouteStr RouteString
	 * @return true if found
	 */
	public final synchronized boolean contains (RouteString iRouteStr) {
		synchronized (LOCK) {
			String routeId = iRouteStr.routeId;
			CacheEntry2 entry = null;

			int layerIndex = geometry.indexOfId (iRouteStr.routeLayerType);
			int scale = (int) geometry.getScaleUnit (layerIndex, iRouteStr.deltaCount);

			// Find corresponding base string
			int baseX = iRouteStr.baseX * scale;
			int baseY = iRouteStr.baseY * scale;
			// Only the quad tree is searched. Named tiles in cachedTiles are never found, and
			// ready is not checked.
			entry = (CacheEntry2) index.lookup (baseX, baseY, routeId, store);

			return (entry != null);
		}
	}

	/**
	 * Removes the passed route string from the cache
	 * @param iRouteStr RouteString
	 */
	public final synchronized void remove (RouteString iRouteStr) {
		if (!ready)
			return;

		synchronized (LOCK) {
			String routeId = iRouteStr.routeId;

			try {
				if (TypeCodes.isTypeZero (routeId)) {
					int scale = (int) geometry.getScaleUnit (geometry.indexOfId (iRouteStr.routeLayerType), iRouteStr.deltaCount);

					// Find corresponding base string
					int baseX = iRouteStr.baseX * scale;
					int baseY = iRouteStr.baseY * scale;

					// Type-zero ids are tagged in their leaf, and other ids are removed from the
					// named table.
					index.tagLeaf (baseX, baseY, routeId);
				}
				else {
					// Remove data associated with specified string
					if (cachedTiles.remove (routeId) != null) {
						System.out.println ("INFO: QTCache.removeFromCache() REMOVE " + routeId + " FROM CACHE!");
					}
				}
			} catch (Exception xcp) {
				// Ignore
			}
		}
	}

	private boolean rollToNextPage () throws IOException {
		// Move on to the next page
		page++;
		pageSlot = (byte) (page % NUMBER_OF_PAGES);
		pageOffset = 0;

		// Make sure not to exceed the limit
		if (page >= MAX_PAGE_NUMBER) {
			// Tidy up; removes entries corresponding to the oldest allowed page
			expireOldEntries();

			page = 0;
			pageSlot = 0;
		}

		// We need to close the output stream, otherwise we will get a
		// pointer to the old file...
		if (cacheOut != null) {
			// The old writer must be closed before the slot is reopened.
			cacheOut.close();
		}

		//Reset the page
		store.flushPage(pageSlot);
		
		// Open cache file in overwrite mode
		cacheOut = store.openWriter (pageSlot, pageOffset);

		// Since a new page has been created, update ...
		store.writeIndex (index);

		// Store header offsets
		store.writeHeader (page, pageOffset);
		
		return true;
	}

	private void expireOldEntries () {
		// Oldest allowed page number
		int oldest = page - NUMBER_OF_PAGES;

		// Scan through entire quad tree for items within QuadTreeNode
		Vector nodes = new Vector ();
		index.collectLeaves(nodes);
		int numChildren = nodes.size();
		for (int i = 0; i < numChildren; i++) {
			QuadTreeNode iQuadTree = (QuadTreeNode) nodes.elementAt (i);
			int itemCount = iQuadTree.entryCount;

			// If the node has been pushed to disk, load entries again
			if (iQuadTree.firstEntry == null) {
				store.loadEntries (iQuadTree);
				itemCount = iQuadTree.entryCount;
			}

			// Expire page items at the set depth
			CacheEntry2 currEntry = (CacheEntry2) iQuadTree.firstEntry;
			boolean bHasExpired = true;
			while (bHasExpired){
				// Entries form a chain through parent. This loop drops expired entries at the
				// head, and the next loop unlinks expired ones further down.
				if (currEntry != null && currEntry.page <= oldest) {
					iQuadTree.firstEntry = currEntry.parent;
					itemCount--;
					currEntry = (CacheEntry2) currEntry.parent;
				} else {
					bHasExpired = false;
				}
			}

			// Expire items further in depth
			while (currEntry != null && currEntry.parent != null) {
				// Expire?
				if (((CacheEntry2) currEntry.parent).page <= oldest) {
					// currEntry does not advance after an unlink, so the new parent is checked
					// too.
					currEntry.parent = currEntry.parent.parent;
					itemCount--;
				}
				else
					currEntry = (CacheEntry2) currEntry.parent;
			}

			// Node is dirty, store it
			if (itemCount != iQuadTree.entryCount) {
				iQuadTree.entryCount = itemCount;
				store.writeNode (iQuadTree);
			}
		}
	}
	
	public final void saveTiles(){
		try {
			// Any failure is ignored and the table stays only in memory.
			store.writeTiles (cachedTiles);
		} catch (Exception e) {}
	}

}
