/*
 * Serves map tiles out of a local route file through a state machine that runs one lookup or read
 * at a time. The constructor starts loading the store. onResult, or the handler reporting ready,
 * moves the loader to STORE_LOADED; onResult can instead move it to the permanent
 * FILE_INDEX_ERROR. requestTile queues a PairKey, and processQueues starts a TextSearch lookup or
 * a BufferLoader read. That leaves STORE_LOADED until onLookupResult or onDataReceived restores it
 * and drains further. Results reach the requester through PairKey dispatch.
 */
package unnamed;

import java.util.Vector;

public final class MapLoader
  extends AbstractMarker
  implements ResultHandler
{
  private FileSource keys;
  private String cacheKey;
  private RouteFile store;
  private ResultHandler source;
  private TextSearch reader;
  private BufferLoader writer;
  private boolean finished;
  public int state = WAITING_FOR_FILE;
  private int depth;
  private PairKey current;
  private FileReaderPair pending;
  private Vector readQueue;
  private Vector candidateQueue;
  private int mapId;
  private static final int WAITING_FOR_FILE = 0;
  private static final int WAITING_FOR_STORE_LOADED = 1;
  private static final int STORE_LOADED = 2;
  private static final int QUERYING_FILE_INDEX = 3;
  private static final int FETCHING_FULL_BUFFER = 4;
  private static final int ROUTING_NEW_TILE = 5;
  private static final int QUERYING_TILE_OFFSET = 6;
  private static final int FILE_INDEX_ERROR = 404;
  
  public MapLoader(String cacheKey, ResultHandler source, int mapId)
  {
    this.mapId = mapId;
    this.cacheKey = cacheKey;
    this.source = source;
    this.store = new RouteFile();
    this.current = new PairKey((RouteString)null, (DataSink)null, true);
    this.pending = new FileReaderPair((RouteString)null, (BitBuffer)null);
    this.reader = null;
    this.writer = null;
    this.depth = 0;
    this.finished = false;
    this.readQueue = new Vector();
    this.candidateQueue = new Vector();
    this.startLoading();
  }
  
  /**
   * Answers false without checking while the store is loading or after a header error, so false
   * does not always mean the tile is absent.
   */
  public final boolean isCached(RouteString tile)
  {
    if (this.state == WAITING_FOR_STORE_LOADED && this.source.isReady()) {
      this.state = STORE_LOADED;
    }
    if (this.state == FILE_INDEX_ERROR)
    {
      System.out.println("permanent error");
      return false;
    }
    if ((this.state != WAITING_FOR_FILE) && (this.state != WAITING_FOR_STORE_LOADED)) {
      return this.store.containsTile(tile);
    }
    System.out.println("m_state= " + this.state);
    return false;
  }
  
  /**
   * Returns false on a header error, for a tile the loaded store lacks, or when loading had not
   * started; in that last case loading starts and the request stays queued. While the store is
   * loading it returns true and the request waits for the queue to drain. In a busy phase
   * processQueues starts nothing, and the pending callback drains the queue later.
   */
  public final boolean requestTile(RouteString tile, DataSink owner)
  {
    if (this.state == WAITING_FOR_STORE_LOADED && this.source.isReady()) {
      this.state = STORE_LOADED;
    }
    if (this.state == FILE_INDEX_ERROR)
    {
      System.out.println("permanent error");
      return false;
    }
    if ((this.state != WAITING_FOR_FILE) && (this.state != WAITING_FOR_STORE_LOADED) && 
      (!this.store.containsTile(tile))) {
      return false;
    }
    PairKey pair = new PairKey(tile, owner, true);
    if (this.readQueue.indexOf(pair) == -1) {
      this.readQueue.addElement(pair);
    } else {
      System.out.println("already in read queue");
    }
    if (this.state == WAITING_FOR_FILE)
    {
      this.startLoading();
      return false;
    }
    if (this.state != WAITING_FOR_STORE_LOADED) {
      this.processQueues();
    }
    return true;
  }
  
  /**
   * Called for a candidate the search missed. A type-zero tile found in the segment index is
   * reported as this store's. A tile matching a segment id prefix is queued as a candidate unless
   * a routing lookup is running. Other tiles are only logged.
   */
  private void routeTile(RouteString tile, BitBuffer data)
  {
    if (data == null) {
      return;
    }
    if (this.state == FILE_INDEX_ERROR) {
      return;
    }
    int tileOffset = -1;
    if ((this.state != WAITING_FOR_FILE) && (this.state != WAITING_FOR_STORE_LOADED))
    {
      if (TypeCodes.isTypeZero(tile.getEncodedString())) {
        tileOffset = this.lookupIndex(tile);
      }
      if (tileOffset >= 0)
      {
        System.out.println("[SFDBR]: IT IS DEFINITELY MINE (1) !!!!");
      }
      else if (this.store.startsWithSegmentId(tile) && this.state != ROUTING_NEW_TILE)
      {
        System.out.println("[SFDBR]: Could be mine " + tile);
        this.candidateQueue.addElement(new FileReaderPair(tile, data));
      }
      else
      {
        System.out.println("[SFDBR]: Definitely not mine : " + tile.getEncodedString());
      }
    }
    this.processQueues();
  }
  
  private void startLoading()
  {
    this.state = WAITING_FOR_STORE_LOADED;
    this.store.load(this.cacheKey, this.source);
  }
  
  public final boolean isReady()
  {
    return this.finished;
  }
  
  /**
   * Integer.MAX_VALUE means not found. For a tile request, a hit fetches the whole buffer at that
   * index and a miss gives the requester null. For a candidate, a miss goes to routeTile, and
   * either way its data is dropped. Other phases ignore the call.
   */
  public final void onLookupResult(int index)
  {
    if (this.state == QUERYING_FILE_INDEX)
    {
      if (index == Integer.MAX_VALUE)
      {
        System.out.println("Not found");
        this.state = STORE_LOADED;
        this.current.dispatchCurrent((BitBuffer)null);
        this.processQueues();
        return;
      }
      this.state = FETCHING_FULL_BUFFER;
      this.writer.request(index);
    }
    else if (this.state == ROUTING_NEW_TILE)
    {
      if (index == Integer.MAX_VALUE)
      {
        System.out.println("[SFDBR]: Released map not found in my cache");
        this.routeTile(this.pending.file, this.pending.reader);
      }
      else
      {
        System.out.println("[SFDBR]: IT IS MINE");
        this.pending.reader = null;
      }
      this.pending.reader = null;
      this.state = STORE_LOADED;
      this.processQueues();
    }
  }
  
  /**
   * The TextSearch and BufferLoader are created only on success, so after a header error no lookup
   * can start.
   */
  public final void onResult(RouteFile routeFile, FileSource keys)
  {
    if (!routeFile.isOk())
    {
      System.out.println("Header invalid");
      this.keys = keys;
      this.state = FILE_INDEX_ERROR;
    }
    else
    {
      this.keys = keys;
      this.state = STORE_LOADED;
      this.reader = new TextSearch(this.store, this.keys, this);
      this.writer = new BufferLoader(this.store, this.keys, this);
    }
    if (this.state != FILE_INDEX_ERROR) {
      this.processQueues();
    }
  }
  
  /**
   * The depth guard makes a nested call return at once, for example one from a callback fired
   * inside search or startRead, while the outer loop carries on.
   */
  private void processQueues()
  {
    if (this.depth == 1) {
      return;
    }
    this.depth += 1;
    while (this.processNext()) {}
    this.depth -= 1;
  }
  
  /**
   * Starts at most one job and reports whether work remains, with tile requests going before
   * candidates. Starting a job leaves STORE_LOADED, so the next call returns false and draining
   * stops until a callback restores the phase.
   */
  private boolean processNext()
  {
    if (this.state != STORE_LOADED) {
      return false;
    }
    if (!this.readQueue.isEmpty())
    {
      this.current = ((PairKey)this.readQueue.firstElement());
      this.readQueue.removeElementAt(0);
      int offset = -1;
      // Type-zero tiles try the segment index first. A non-negative offset is read directly;
      // otherwise the encoded string is searched.
      if (TypeCodes.isTypeZero(this.current.key.getEncodedString())) {
        offset = this.lookupIndex(this.current.key);
      }
      if (offset < 0)
      {
        this.state = QUERYING_FILE_INDEX;
        this.reader.search(this.current.key.getEncodedString());
      }
      else
      {
        this.state = QUERYING_TILE_OFFSET;
        this.writer.startRead(offset);
      }
    }
    else if (!this.candidateQueue.isEmpty())
    {
      this.pending = ((FileReaderPair)this.candidateQueue.firstElement());
      this.candidateQueue.removeElementAt(0);
      this.state = ROUTING_NEW_TILE;
      this.reader.search(this.pending.file.getEncodedString());
    }
    if (this.readQueue.isEmpty() && this.candidateQueue.isEmpty()) {
      return false;
    }
    return true;
  }
  
  private int lookupIndex(RouteString tile)
  {
    return this.store.findSegmentIndex(tile);
  }
  
  public final void onDataReceived(BitBuffer data)
  {
    if ((this.state != FETCHING_FULL_BUFFER) && (this.state != QUERYING_TILE_OFFSET))
    {
      System.out.println("invalid state");
      return;
    }
    int currentState = this.state;
    // Restoring the phase before dispatching lets the next job start, whether from a request made
    // during dispatch or from processQueues below.
    this.state = STORE_LOADED;
    if (currentState == FETCHING_FULL_BUFFER) {
      this.current.dispatchCurrent(data);
    } else if (currentState == QUERYING_TILE_OFFSET) {
      this.processChunks(data);
    }
    this.processQueues();
  }
  
  /**
   * Walks the buffer read at a segment offset chunk by chunk. Each chunk is dispatched under a
   * rebuilt key, and that key is dropped from the read queue so it is not fetched again. If no
   * chunk had the requested layer type, the requester gets null for its own tile.
   */
  private void processChunks(BitBuffer data)
  {
    RouteString tile = this.current.key;
    int requestedType = tile.routeLayerType;
    boolean foundMatchingType = false;
    ValueCursor cursor = new ValueCursor(data, tile, this.store);
    while (cursor.started)
    {
      Object[] chunkResult;
      synchronized (cursor)
      {
        if (requestedType == cursor.value) {
          foundMatchingType = true;
        }
        int stringsFlag = 1;
        if (cursor.toggled) {
          stringsFlag = 0;
        }
        // build the key of this chunk, then read its data if the mask marks it present
        chunkResult = new Object[2];
        chunkResult[0] = new RouteString();
        ((RouteString)chunkResult[0]).setAll(9, cursor.request.reversed, cursor.value, stringsFlag, cursor.index, this.mapId, cursor.request.baseX, cursor.request.baseY, cursor.request.deltaCount, null, "");
        // With step 5 (binary 101), indexes 0 and 2 carry data and index 1 is dispatched with
        // null.
        boolean present = ((cursor.step >> cursor.index) & 1) == 1;
        BitBuffer entryData = null;
        if (present)
        {
          int length;
          if ((length = (int)cursor.source.readUnsignedInt()) > 0) {
            entryData = new BitBuffer(cursor.source.readBytes(length));
          } else {
            System.out.println("empty buffer for " + ((RouteString)chunkResult[0]).getEncodedString());
          }
          // The trailing C string must be consumed to keep the cursor aligned with the next chunk.
          if (this.store.hasTrailingString()) {
            cursor.source.readCString();
          }
        }
        cursor.started = cursor.next();
        chunkResult[1] = entryData;
      }
      BitBuffer routeData = (BitBuffer)chunkResult[1];
      RouteString routeTile = (RouteString)chunkResult[0];
      this.current.dispatch(routeTile, routeData);
      this.removeFromReadQueue((RouteString)chunkResult[0]);
    }
    if (!foundMatchingType) {
      this.current.dispatch(tile, (BitBuffer)null);
    }
  }
  
  private void removeFromReadQueue(RouteString tile)
  {
    for (int i = 0; i < this.readQueue.size(); i++)
    {
      PairKey pair = (PairKey)this.readQueue.elementAt(i);
      if (pair.key.getEncodedString().equals(tile.getEncodedString()))
      {
        this.readQueue.removeElementAt(i);
        return;
      }
    }
  }
  
  /**
   * keys is assigned in onResult, so this needs that callback to have run.
   */
  public final int keyHash()
  {
    return this.cacheKey.hashCode() + this.keys.getSize();
  }
}
