/*
 * Loads a page's content and then its images for the browser. load starts a ContentLoadTask, or
 * when the content is already loaded runs fetchResources on the worker. fetchResources shows the
 * content, fills images from the image cache and sends the rest out: file URLs and a lone image as
 * separate downloads, several together as one batch request. progress counts images in flight;
 * storeResources and storeResource cache the results, lower the count and refresh the browser.
 * cancel stops further dispatching; work runs on the browser's worker, or on a new thread when
 * there is none.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ResourceLoader2
{
	private final ChildVisitor  content;
	private final boolean     cacheable;

	private final Browser     browser;
	private final BaseScreen4    worker;
	public final PendingCounter progress;
	private boolean cancelled;

	public ResourceLoader2(Browser browserObj, ChildVisitor aContent, boolean cacheable) {
		browser  = browserObj;
		worker   = browser.worker;
		content  = aContent;
		this.cacheable = cacheable;
		progress = new PendingCounter();
	}

	public final String getUrl() {
		return content.url;
	}

	public final void load() {
		if(content.loaded) {
			runOnWorker(new Runnable() { public final void run() { fetchResources(); } });
			return;
		}

		// Marks the counter finished while content is loading; fetchResources clears it once the
		// images are queued.
		progress.finished = true;
		dispatchMessage(new ContentLoadTask(this, progress, content, null));
	}

	public final void fetchResources() {
		if(cancelled) return;

		// Envia conteúdo carregado para o navegador
		browser.showContent(content, cacheable);

		Vector resourceList = content.images;
		boolean loadedFromCache = false;
		ImageCache cache = browser.imageCache;
		int currentIndex = 0;

		// Lista de imagens a serem baixadas!
		ItemList2 downloadQueue = new ItemList2(resourceList.size());

		// Separar imagens para download
		Enumeration enu = resourceList.elements();
		while(enu.hasMoreElements()) {
			ImageLabel resource = (ImageLabel) enu.nextElement();
			// Images that already have a picture are skipped.
			if(resource.image != null) continue;
			Image cacheImage = cache.get(resource.url);
			if(cacheImage != null) {
				resource.setImage(cacheImage);
				loadedFromCache = true;
				continue;
			}
			if(resource.url.startsWith("file:///")) {
				dispatchMessage(new ImageDownloader(this, resource));
				continue;
			}
			downloadQueue.add(resource);
		}

		// Atualiza tela após carregar imagens do cache
		if(loadedFromCache) {
			browser.refresh(false);
		}

		// Download restante
		currentIndex = downloadQueue.size;
		// A single image is downloaded on its own instead of through a batch.
		if(currentIndex == 1) {
			dispatchMessage(new ImageDownloader(this, (ImageLabel) downloadQueue.get(0)));
		} else if(currentIndex > 0) {
			ImageLabel[] resourceArray = new ImageLabel[currentIndex];
			downloadQueue.copyTo(resourceArray);
			// The batch resolves image URLs against the page's base URL.
			String baseUrl = (String) browser.getProperty((Object) "base_url");
			runOnWorker(new ImageLoadRequest(this, baseUrl, Browser.getImageMode(), resourceArray));
		}

		// Only the queued network images are counted, not the file URLs sent straight away.
		progress.add(currentIndex);
		progress.finished = false;
		browser.refresh(false);
	}

	public final void storeResources(ImageLabel[] resources) {
		ImageCache cache = browser.imageCache;
		for(int i = 0; i < resources.length; i++) {
			ImageLabel resource = resources[i];
			// Images that arrive in the batch are cached and counted off; those that did not are
			// retried one by one.
			if(resource.image != null) {
				cache.put(resource);
				progress.subtract(1);
			} else {
				dispatchMessage(new ImageDownloader(this, resource));
			}
		}
		if(!cancelled) {
			browser.refresh(false);
		}
	}

	public final void storeResource(ImageLabel resource) {
		if(resource.image != null) {
			browser.imageCache.put(resource);
		}
		progress.subtract(1);
		if(!cancelled) {
			browser.refresh(false);
		}
	}

	public final void dispatchMessage(DownloadTask message) {
		if(cancelled) return;
		// UI-event messages go straight to an active worker; everything else is wrapped in a
		// ConnectionLoader and run on the worker.
		if(message.isUiEvent() && worker != null && worker.isActive()) {
			worker.handleEvent((ResourceRequest) message);
		} else {
			runOnWorker(new ConnectionLoader(message));
		}
	}

	public final void runOnWorker(Runnable runnable) {
		if(worker == null) {
			Thread thread = new Thread(runnable);
			thread.start();
		} else {
			worker.post(runnable);
		}
	}

	/**
	 * Cancels this loader before the browser opens the new page.
	 */
	public final void navigate(String url) {
		cancel();
		progress.finished = false;
		browser.open(url, false, false);
	}

	/**
	 * Nothing sets the flag back, so a cancelled loader stays cancelled.
	 */
	public final synchronized void cancel() {
		cancelled = true;
	}
}
