/*
 * Coordinates map and route data on a worker thread that the constructor starts. Producers post
 * RetryTask objects through enqueueTask, parsed responses through enqueueRequest, and an index
 * array with a position through submitIndices; each stores its item and wakes run. run drains the
 * queues, feeds indices to the route cache and dispatches each response by its request mode to
 * layer or slot handling. Primary and secondary MapData arrive separately and are checked against
 * expected build ids, and applyRoute switches currentMap only when every configured URL has its
 * data. A static string pool and a take-once byte cache keyed by string also live here.
 */
package unnamed;

import java.util.Hashtable;

public final class NavController implements Runnable {
    // 当前生效的地图数据（由 primaryMap/secondaryMap 之一决定）
    public MapData currentMap = null;

    // 主/副两路地图数据
    private MapData primaryMap = null;
    private MapData secondaryMap = null;

    // 主/副两路期望的建图时间戳（-1 表示未知），与下发的数据比对
    private long primaryId = -1L;
    private long secondaryId = -1L;

    // running: 工作线程循环标志
    // lock: 工作线程等待/唤醒用的同步对象
    private static boolean running = true;
    /**
     * Both are static, so every NavController shares one monitor, and notifyAll from any instance
     * wakes all workers; nothing here sets running to false, so run loops for the thread's
     * lifetime.
     */
    private static Object lock = new Object();

    public NetworkManager network;
    private ResponseWorker responseWorker;
    private LayerSet layerSet;
    private AppContext session;
    public RouteCache routeCache;
    private SyncFlags syncFlags;

    // workingRequests(工作副本) / requestQueue(待处理队列)
    private CircularList workingRequests;
    private CircularList requestQueue;

    public int mode = 1;
    /**
     * While true, run skips its processing loop and wakeWorker sends no notify.
     */
    private boolean paused = false;
    /**
     * When true, run stores the current index array in the route cache after each pass.
     */
    public boolean cacheEnabled = false;
    private boolean fallbackEnabled = false;
    /**
     * Pushed to network.applyActive by run on a pass where the network is not busy.
     */
    private boolean active = false;

    // submitIndices 投递的索引组与下标；takePending 时取到 current*
    private int[] pendingIndices = null;
    /**
     * One-element array so it can be its own lock; takePending resets it to -1 after reading, so
     * each submitted position is consumed once.
     */
    private int[] pendingIndex = new int[1];
    private int[] currentIndices = null;
    private int currentIndex = -1;

    // 为 true 时 waitForWork 不阻塞直接返回
    private volatile boolean wakeup = false;

    // 待执行任务队列
    private CircularList incomingTasks = new CircularList();
    // 任务队列的工作副本（drainTasks 中暂存）
    private CircularList workingTasks = new CircularList();

    // 字符串池：相同字符串只登记一次
    private static int stringCount;
    /**
     * Grows by doubling and never drops entries; stringCount is the number of slots in use.
     */
    private static String[] internedStrings = new String[64];

    // 按键缓存的字节数据
    private Hashtable cachedBytes;

    private boolean retryPending; // 为 true 时在 run 循环中补发请求
    /**
     * A null URL means that side needs no data, and applyRoute treats it as satisfied.
     */
    private String primaryUrl;
    private String secondaryUrl;

    /**
     * Wires the response worker, network manager and route cache around this controller, resets
     * the shared string pool, and only then starts the worker at normal priority. The worker
     * blocks in waitForWork until first woken.
     */
    public NavController(DataStore dataStore, SyncFlags syncFlags) {
        this.cachedBytes = new Hashtable();
        this.retryPending = false;
        this.primaryUrl = null;
        this.secondaryUrl = null;
        this.workingRequests = new CircularList();
        this.requestQueue = new CircularList();
        this.responseWorker = new ResponseWorker(this, dataStore);
        this.network = new NetworkManager(this.responseWorker, this);
        this.routeCache = new RouteCache(this, this.network);
        this.syncFlags = syncFlags;
        // Resetting the static pool discards strings interned through any earlier instance, so
        // indices handed out before now resolve to null.
        initStringTable();
        resetStringCount();
        final Thread thread = new Thread(this);
        thread.setPriority(5);
        thread.start();
    }

    /**
     * The same LayerSet also becomes the route cache's listener.
     */
    public final void setListener(LayerSet layerSet) {
        this.layerSet = layerSet;
        this.routeCache.listener = this.layerSet;
    }

    public final void setRenderer(TileMapRequester tileMapRequester) {
        this.network.renderer = tileMapRequester;
    }

    public final void setPainter(Selectable paintSelector) {
        this.network.painter = paintSelector;
    }

    /**
     * Sets wakeup and notifies so that run pushes the new flag through applyActive on its next
     * pass with an idle network.
     */
    public final void setActive(boolean b) {
        try {
            this.active = b;
            this.wakeup = true;
            synchronized (NavController.lock) {
                NavController.lock.notifyAll();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Layer n counts as enabled when getLayerIndex returns 0; with no map applied, every layer is
     * reported enabled.
     */
    public final boolean isLayerEnabled(final int n) {
        if (this.currentMap != null) {
            return this.currentMap.getLayerIndex(n) == 0;
        }
        return true;
    }

    /**
     * Exceptions, such as a renderer not yet set, are swallowed.
     */
    public final void start() {
        try {
            this.network.start();
            this.network.renderer.stop();
        } catch (Exception ex) {
        }
    }

    public final void resume() {
        if (!this.network.isBusy()) {
            this.network.renderer.resetRetryDelay();
        }
    }

    /**
     * Pausing resets the renderer's retry delay; unpausing does not wake the worker, so work
     * resumes on the next wake.
     */
    public final void setPaused(final boolean paused) {
        this.paused = paused;
        if (this.paused) {
            this.network.renderer.resetRetryDelay();
        }
    }

    /**
     * Registers this controller as the session's view; applyRoute later calls session.applyView.
     */
    public final void setSession(AppContext session) {
        this.session = session;
        this.session.setView(this);
    }

    /**
     * Issues a final requestAll, shuts the network down and notifies waiters; running is left
     * unchanged.
     */
    public final void stop() {
        this.requestAll();
        this.network.shutdown();
        try {
            synchronized (NavController.lock) {
                NavController.lock.notifyAll();
            }
        } catch (Exception ex) {
        }
    }

    // applyRoute 成功则唤醒工作线程；否则重新发起主/副两路请求
    public final void refresh(final boolean b) {
        if (!this.applyRoute(b)) {
            this.flushPending();
            return;
        }
        this.wakeWorker();
    }

    /**
     * Registers the URL with the route cache, then requests the group whose id is 1 in the current
     * map.
     */
    public final void requestRoute(final String s) {
        this.routeCache.addUrl(s);
        this.requestItem(1);
    }

    public final void setMode(final int mode) {
        this.mode = mode;
        this.requestAll();
    }

    /**
     * Converts a store id to the current map's index and creates a RetryTask for it; does nothing
     * before a map is applied.
     */
    public final void requestIndex(final int storeOffset) {
        if (this.currentMap != null) {
            final int offset = this.currentMap.indexOfId(storeOffset);
            final RetryTask task = new RetryTask(this);
            task.setId(offset);
        }
    }

    // 为当前地图的每一组各发起一个任务
    public final void requestAll() {
        if (this.currentMap != null) {
            for (int i = 0; i < this.currentMap.groupCount; ++i) {
                final RetryTask task = new RetryTask(this);
                task.setIndex(i);
            }
        }
    }

    public final void requestCurrent() {
        if (this.currentMap != null) {
            final RetryTask task = new RetryTask(this);
            task.setAll();
        }
    }

    private void requestItem(final int n) {
        if (this.currentMap != null) {
            final RetryTask task = new RetryTask(this);
            task.setIndex(this.currentMap.indexOfId(n));
        }
    }

    public final boolean isRouteReady(final RouteString routeString) {
        return this.routeCache.isReady(routeString);
    }

    // 暂存索引组与下标，然后唤醒 run 循环
    public final void submitIndices(final int[] pendingIndices, final int n) {
        this.wakeup = true;
        // A later submit before the worker runs overwrites this one, so only the latest array and
        // position survive.
        this.pendingIndices = pendingIndices;
        this.pendingIndex[0] = n;
        try {
            synchronized (NavController.lock) {
                NavController.lock.notifyAll();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Each pass waits for a wake. If the network is idle, it pushes the active flag, re-requests
     * missing map data flagged by flushPending, then waits again. It then takes the latest
     * submission and alternates index and response processing until paused or nothing remains,
     * yielding between rounds. Exceptions end the pass silently and the loop goes on.
     */
    public final void run() {
        while (NavController.running) {
            this.waitForWork();

            if (!this.network.busy) {
                // wakeup is cleared first, so the second waitForWork really blocks until another
                // notify.
                this.wakeup = false;
                this.network.applyActive(this.active);
                if (this.retryPending) {
                    if (this.primaryUrl != null && this.primaryMap == null) {
                        this.network.requestUrl(false, false, false, this.primaryUrl);
                    }
                    if (this.secondaryUrl != null && this.secondaryMap == null) {
                        this.network.requestUrl(true, false, false, this.secondaryUrl);
                    }
                }
                // Cleared even when no retry ran, so one flushPending causes at most one retry
                // pass.
                this.retryPending = false;
                this.waitForWork();
            }

            this.wakeup = false;
            this.takePending();

            try {
                // 未 paused 且有待处理内容时持续处理
                while (!this.paused && (this.requestQueue.size > 0 || (this.currentIndices != null && this.currentIndex != -1))) {
                    this.processIndices();
                    this.processResponses();
                    // After a round, currentIndex becomes -1 unless a new submit arrived, so the
                    // loop continues only for queued responses or fresh submissions.
                    this.takePending();
                    Thread.yield();
                }

                if (this.cacheEnabled && this.currentIndices != null) {
                    this.routeCache.storeIndices(this.currentIndices);
                }

                // Tasks still run while paused, because this drain sits outside the paused loop.
                if (this.incomingTasks.size > 0) {
                    this.drainTasks();
                }
            }
            catch (Exception ex2) {}
        }
    }

    /**
     * Runs pending tasks first, then hands the indices and position to the route cache and wakes
     * the response worker; it does nothing more when currentIndex is -1.
     */
    private void processIndices() {
        this.drainTasks();
        if (this.currentIndices != null && this.currentIndex != -1) {
            this.routeCache.update(this.currentIndices, this.currentIndex, this.fallbackEnabled);
            this.responseWorker.notifyWorkers();
        }
    }

    // 把待执行任务移入工作副本后逐个执行
    private void drainTasks() {
        // The lock covers only the move, so producers are not blocked while tasks execute; tasks
        // added during execution wait for the next drain.
        synchronized (this.incomingTasks) {
            while (this.incomingTasks.size > 0) {
                this.workingTasks.addLast(this.incomingTasks.removeFirst());
            }
        }
        while (this.workingTasks.size > 0) {
            final RetryTask task = (RetryTask) this.workingTasks.removeFirst();
            task.execute();
        }
    }

    /**
     * Checks wakeup under the lock before waiting, so a notify sent before the worker arrived is
     * not lost; an interrupt or other exception just returns.
     */
    private void waitForWork() {
        try {
            synchronized (NavController.lock) {
                if (this.wakeup) {
                    return;
                }
                NavController.lock.wait();
            }
        }
        catch (Exception ex) {}
    }

    // 取出暂存的索引组，并复位暂存下标
    private void takePending() {
        if (this.pendingIndices != null) {
            synchronized (this.pendingIndices) {
                this.currentIndices = this.pendingIndices;
            }
        }
        synchronized (this.pendingIndex) {
            // Example: after submitIndices(arr, 5), the first take sets currentIndex to 5 and
            // pending to -1; the next take sets currentIndex to -1 while currentIndices still
            // holds arr.
            this.currentIndex = this.pendingIndex[0];
            this.pendingIndex[0] = -1;
        }
    }

    /**
     * The task is added under the queue's monitor; if paused or no map is applied, no wake is sent
     * and the task waits for a later one.
     */
    public final void enqueueTask(final RetryTask task) {
        synchronized (this.incomingTasks) {
            this.incomingTasks.addLast(task);
        }
        this.wakeWorker();
    }

    private void drainRequestQueue() {
        synchronized (this.requestQueue) {
            while (this.requestQueue.size > 0) {
                this.workingRequests.addLast(this.requestQueue.removeFirst());
            }
        }
    }

    public final void enqueueRequest(final ParseResult result) {
        synchronized (this.requestQueue) {
            this.requestQueue.addLast(result);
        }
        this.wakeWorker();
    }

    // 逐条处理已解析的响应，按请求的 mode 分发
    private void processResponses() {
        this.drainRequestQueue();
        while (this.workingRequests.size > 0) {
            final ParseResult result = (ParseResult) this.workingRequests.removeFirst();
            final RouteString request = result.route;
            // A response whose routeId has no connection is dropped, but the network is still
            // flushed.
            final Connection conn = this.routeCache.find(request.routeId);
            if (conn != null) {
                // If the route is no longer ready, the slot is reset, the layer set gets the
                // connection's error code, and the response is dropped without a flush.
                if (!this.routeCache.isReady(request)) {
                    this.routeCache.resetSlot(conn.slot);
                    if (this.layerSet != null) {
                        this.layerSet.notifyError(conn.errorCode);
                    }
                    continue;
                }
                result.originX = conn.originX;
                result.originY = conn.originY;
                conn.bind(result.layerId);
                switch (request.mode) {
                    case 0: {
                        this.handleLayerResponse(conn, request, result);
                        break;
                    }
                    case 1: {
                        this.handleSlotResponse(conn, request, result);
                        break;
                    }
                }
            }
            this.network.flush();
        }
        this.responseWorker.notifyWorkers();
    }

    /**
     * A pending type is acknowledged, and type 0 may also prepare. Otherwise a non-busy type may
     * prepare, is marked busy with the result's slot, and goes to layerSet: applyUpdate when not
     * streaming, notifyReady when streaming. A busy type is left as is. Preparing needs canPrepare
     * and a routeLayerType whose layer index is 0. Afterwards a done connection goes to process
     * with all flags false; a partial streaming one sends guidance for any counted range and
     * resets; a partial non-streaming one goes to process with true and the fallback flag.
     */
    private void handleSlotResponse(final Connection connection, final RouteString routeString, final ParseResult parseResult) {
        if (!connection.hasPending(routeString.type)) {
            if (!connection.isBusy(routeString.type)) {
                if (connection.canPrepare(routeString.type) && this.currentMap.getLayerIndex(routeString.routeLayerType) == 0) {
                    connection.prepare(routeString, parseResult.index);
                }
                connection.markBusy(routeString.type);
                connection.markSlot(routeString.type, parseResult.slotIndex);
                if (this.layerSet != null) {
                    if (!connection.streaming) {
                        this.layerSet.applyUpdate(parseResult);
                    }
                    else {
                        this.layerSet.notifyReady(parseResult);
                    }
                }
            }
        }
        else {
            connection.acknowledge(routeString.type);
            if (routeString.type == 0 && this.currentMap.getLayerIndex(routeString.routeLayerType) == 0 && connection.canPrepare(0)) {
                connection.prepare(routeString, parseResult.index);
            }
        }
        parseResult.markDone();

        if (connection.isDone()) {
            this.routeCache.process(connection, false, false, false);
            return;
        }
        if (!connection.isPartial()) {
            return;
        }
        if (connection.streaming) {
            if (connection.streaming) {
                if (connection.count > 0) {
                    // Guidance gets an update only when count is positive, and the connection is
                    // reset right after.
                    this.network.guidance.onUpdate(connection.sequence, connection.segment, routeString, connection.offset, connection.count, (short) parseResult.layerId);
                    connection.reset();
                }
            }
            return;
        }
        this.routeCache.process(connection, true, this.fallbackEnabled, false);
    }

    /**
     * Returns 0 for an unknown route, which callers cannot tell apart from a stored 0.
     */
    public final long getRouteLong(final String s, final int n) {
        final Connection find = this.routeCache.find(s);
        if (find != null) {
            return find.getLongValue(n);
        }
        return 0L;
    }

    /**
     * A non-pending type is prepared when the connection waits on it and its layer index is 0,
     * then marked loaded and completed with the result; a pending type is marked missing instead.
     * Once the connection is finished, layerSet gets its data, guidance gets any positive count,
     * and the connection is reset.
     */
    private void handleLayerResponse(final Connection conn, final RouteString req, final ParseResult res) {
        if (!conn.hasPending(req.type)) {
            if (conn.isWaiting(req.type) && this.currentMap.getLayerIndex(req.routeLayerType) == 0) {
                conn.prepare(req, res.index);
            }
            conn.markLoaded(req.type);
            conn.complete(res, req.type);
        }
        else {
            conn.markMissing(req.type);
        }
        res.markDone();
        if (conn.isFinished()) {
            if (this.layerSet != null) {
                this.layerSet.notifyComplete(conn.data);
            }
            if (conn.count > 0) {
                this.network.guidance.onUpdate(conn.sequence, conn.segment, req, conn.offset, conn.count, (short) res.layerId);
            }
            conn.reset();
        }
    }

    /**
     * Here wakeup is set inside the lock. While paused or before a map is applied, nothing is
     * notified, so queued items wait until a later submit, setActive or refresh wakes the loop.
     */
    private void wakeWorker() {
        if (!this.paused && this.currentMap != null) {
            try {
                synchronized (NavController.lock) {
                    this.wakeup = true;
                    NavController.lock.notifyAll();
                }
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Private and called only from the constructor, together with initStringTable.
     */
    private static void resetStringCount() {
        NavController.stringCount = 0;
    }

    private static void initStringTable() {
        NavController.internedStrings = new String[64];
    }

    // 返回字符串在池中的下标；不存在则登记（容量不足时翻倍）
    public static int internString(final String s) {
        // Linear scan by content: interning "a", "b", "a" returns 0, 1, 0.
        int n = 0;
        while (true) {
            if (n < NavController.stringCount) {
                if (n < NavController.internedStrings.length && NavController.internedStrings[n] != null && NavController.internedStrings[n].compareTo(s) == 0) {
                    return n;
                }
                ++n;
            }
            else {
                if (NavController.stringCount >= NavController.internedStrings.length) {
                    // Example: with 64 slots filled, the 65th string grows the array to 128 and
                    // copies all existing entries.
                    final String[] internedStrings = new String[NavController.internedStrings.length << 1];
                    System.arraycopy(NavController.internedStrings, 0, internedStrings, 0, NavController.internedStrings.length);
                    NavController.internedStrings = internedStrings;
                }
                NavController.internedStrings[NavController.stringCount] = s;
                return NavController.stringCount++;
            }
        }
    }

    /**
     * Returns null for negative or too-large indices and for unused slots past stringCount.
     */
    public static String lookupString(final int n) {
        if (n > -1 && n < NavController.internedStrings.length) {
            return NavController.internedStrings[n];
        }
        return null;
    }

    /**
     * The entry is removed, so each cached array is returned once. On a miss for a key that
     * isTypeOne accepts, a RetryTask is created for that key and null is returned.
     */
    public final byte[] takeCachedBytes(final String s) {
        byte[] array;
        if ((array = (byte[]) (Object) this.cachedBytes.remove(s)) == null && TypeCodes.isTypeOne(s)) {
            final RetryTask task = new RetryTask(this);
            task.setKey(s);
        }
        return array;
    }

    /**
     * A later put for the same key replaces the earlier array. Hashtable rejects a null key or
     * value with an exception, which is swallowed here together with listener errors.
     */
    public final void cacheBytes(final String s, final byte[] array) {
        try {
            this.cachedBytes.put(s, array);
            if (this.layerSet != null) {
                this.layerSet.notifyImage();
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Once a map is current, the slot update is deferred into a RetryTask; before that it is
     * applied directly. isTypeThree on the key chooses the secondary slot.
     */
    public final void requestWithKey(final MapData mapData, final String s) {
        if (this.currentMap != null) {
            (new RetryTask(this)).setMapSlot(mapData, TypeCodes.isTypeThree(s));
            return;
        }
        this.setRouteSlot(mapData, TypeCodes.isTypeThree(s));
    }

    // b 为 false 时存入主路数据，为 true 时存入副路数据；时间戳不符则丢弃并重新请求
    public final void setRouteSlot(final MapData mapData, final boolean b) {
        if (!b) {
            this.primaryMap = mapData;
            // Example: expected primaryId 100 and arriving buildTime 99 drops the data and
            // re-requests the primary URL; an id of -1 accepts any build.
            if (this.primaryId != -1L && this.primaryMap.buildTime != this.primaryId) {
                this.primaryMap = null;
                this.network.requestUrl(false, true, false, this.primaryUrl);
            }
        }
        else {
            this.secondaryMap = mapData;
            if (this.secondaryId != -1L && this.secondaryMap.buildTime != this.secondaryId) {
                this.secondaryMap = null;
                this.network.requestUrl(true, true, false, this.secondaryUrl);
            }
        }
        // With false, the primary map becomes current once every required side is present.
        this.applyRoute(false);
    }

    /**
     * Records the expected build id for the side chosen by the key's type and discards held data
     * that does not match, re-requesting it. Keys of other types only cause a flush.
     */
    public final void setRouteId(final long n, final String s) {
        if (TypeCodes.isTypeFour(s)) {
            this.primaryId = n;
            if (this.primaryMap != null && this.primaryId != this.primaryMap.buildTime) {
                this.primaryMap = null;
                this.network.requestUrl(false, true, false, this.primaryUrl);
            }
        }
        else if (TypeCodes.isTypeFive(s)) {
            this.secondaryId = n;
            if (this.secondaryMap != null && this.secondaryId != this.secondaryMap.buildTime) {
                this.secondaryMap = null;
                this.network.requestUrl(true, true, false, this.secondaryUrl);
            }
        }
        this.network.flush();
    }

    // 所需的主/副数据都已到齐时才切换 currentMap 并通知各模块
    private boolean applyRoute(final boolean b) {
        // A side with no URL needs no data: with secondaryUrl null, primaryMap alone is enough. A
        // true b then selects the secondary map, which is null in that case.
        if ((this.primaryMap != null || this.primaryUrl == null) && (this.secondaryMap != null || this.secondaryUrl == null)) {
            if (b) {
                this.currentMap = this.secondaryMap;
            }
            else {
                this.currentMap = this.primaryMap;
            }
            // Each dependant gets the new map before requestAll creates one task per group of it.
            this.responseWorker.config = this.currentMap;
            this.routeCache.setMap(this.currentMap);
            this.network.applyMap(this.currentMap);
            this.requestAll();
            if (this.layerSet != null) {
                this.layerSet.onMapChanged(this.currentMap);
                this.syncFlags.finish();
            }
            if (this.session != null) {
                this.session.applyView();
            }
            return true;
        }
        return false;
    }

    /**
     * For each configured URL: prepare it, then, if its data is missing, request it now when the
     * network is busy, or set retryPending so run requests it on its next idle pass. One flush
     * follows.
     */
    public final void flushPending() {
        if (this.primaryUrl != null) {
            this.network.prepareUrl(false, this.primaryUrl);
            if (this.primaryMap == null) {
                if (this.network.busy) {
                    this.network.requestUrl(false, false, false, this.primaryUrl);
                }
                else {
                    this.retryPending = true;
                }
            }
        }
        if (this.secondaryUrl != null) {
            this.network.prepareUrl(true, this.secondaryUrl);
            if (this.secondaryMap == null) {
                if (this.network.busy) {
                    this.network.requestUrl(true, false, false, this.secondaryUrl);
                }
                else {
                    this.retryPending = true;
                }
            }
        }
        this.network.flush();
    }

    public final void setUrls(final String primaryUrl, final String secondaryUrl) {
        this.primaryUrl = primaryUrl;
        this.secondaryUrl = secondaryUrl;
    }

    public final void reloadUrls(final boolean b, final boolean b2) {
        if (this.primaryUrl != null) {
            this.network.requestUrl(false, b, b2, this.primaryUrl);
        }
        if (this.secondaryUrl != null) {
            this.network.requestUrl(true, b, b2, this.secondaryUrl);
        }
        this.network.flush();
    }

    /**
     * This and the next two setters forward to currentMap and have no effect before a map is
     * applied.
     */
    public final void setGpsEnabled(final boolean allLayersFlag) {
        if (this.currentMap != null) {
            this.currentMap.setAllLayersFlag(allLayersFlag);
        }
    }

    public final void setTrafficEnabled(final boolean layer3Flag) {
        if (this.currentMap != null) {
            this.currentMap.setLayer3Flag(layer3Flag);
        }
    }

    public final void setZoom(final int layer3Value) {
        if (this.currentMap != null) {
            this.currentMap.setLayer3Value(layer3Value);
        }
    }

    public final String getRouteValue(final String s, final int n) {
        String value = null;
        final Connection find = this.routeCache.find(s);
        if (find != null) {
            value = find.getValue(n);
        }
        return value;
    }

    /**
     * Unlike the other request helpers, this creates its task even when no map is applied.
     */
    public final void fetchUrl(final String s) {
        final RetryTask task = new RetryTask(this);
        task.setUrl(s);
    }
}
