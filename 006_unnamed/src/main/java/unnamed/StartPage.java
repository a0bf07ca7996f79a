/*
 * A WebPage fixed to the start URL that reads its resources through LaneIconLoader. It dispatches
 * command 34 before each load and queues resource requests to the outbox as RecordOp(16, request,
 * 50). Posted tasks go to the storage scheduler at priority 1073741823, and isActive always
 * returns true.
 */
package unnamed;

import java.io.InputStream;

public final class StartPage extends WebPage {
    private WorkScheduler executor;
    private AppContext context = AppContext.getInstance();

    public static final String MAIN_PAGE = "http://startpage/";

    public StartPage(NavigationHost view) {
        super(view, MAIN_PAGE, NavigationHost.serviceUrl);
        this.executor = context.storage;
    }

    public final InputStream openStream(String path) {
        return LaneIconLoader.openResource(path);
    }

    public final void load(String url, boolean addToHistory, boolean reload) {
        CommandDispatcher screen;
        (screen = this.context.screen).dispatch(34, true);
        super.load(url, addToHistory, reload);
    }

    public final void handleEvent(ResourceRequest request) {
        RecordOp operation = new RecordOp(16, request, 50);
        this.context.outbox.enqueue(operation);
    }

    public final boolean isActive() {
        return true;
    }

    public final void post(Runnable task) {
        this.executor.submitWithPriority(task, 1073741823);
    }
}
