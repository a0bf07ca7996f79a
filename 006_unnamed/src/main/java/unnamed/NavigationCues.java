package unnamed;

import java.util.Enumeration;

/**
 * Builds the current guidance cue from the menu's route state and hands it to emitCue.
 */
public abstract class NavigationCues
extends GameScreen {
	
	// Distance thresholds for choosing the arrow index
	private short[] distanceThresholds = {0, 35, 60, 110, 210, 510, 1010, 1510, 2010};
	
	  public NavigationCues() {
		    super();
		    // This delay is used until startGuidance copies the application's value.
		    retryDelay = 3;
		  }

	public final void onShutdown() {

		String name = "";
		String nextName = "";
		int remainder = 0;
		float speed = 0.0F;
		int distance = 0;
		String activationString = null;
		TextElement activator = null;
		TextElement nextActivator = null;
		boolean isDestination = false;
		int arrowIndex = 0;
		boolean includeLanes = false;
		boolean includeSign = false;
		
		  // The session is read once, before locking, so the whole cue describes one route.
		  Route newRoute = app.session;
		  Route routeCopy = null;

		  // Holding the menu lock keeps the menu fields read below consistent with each other.
		  synchronized(menu) {
		    // Without a loaded route, emit an empty cue
		    if (newRoute == null || !newRoute.loaded) {
		      // With no loaded route, an empty cue is sent, flagged as destination, with no next
		      // element.
		      emitCue(name,nextName,remainder,speed,distance,
		          activationString,activator,null,
		          arrowIndex,true,includeLanes,includeSign);
		      return;
		    }

		    // If we are already in route, use recent text
		    if (menu.state != 0 && menu.route == newRoute) {
		      isDestination = menu.reversed;

			      name = menu.streetName;
			      nextName = menu.secondaryText;

			      // Link step distance to step
			      activator = menu.currentLinkRef;
			      remainder = menu.stepWidth;
			      activationString = getDistanceText(activator);
			      distance = menu.stepSize;
			      nextActivator = menu.nextElement;
			      if (app.network.isValid()) speed = app.network.speed;
			      else speed = 0.0F;
			      

			      // The distance is made positive before bucketing.
			      if (remainder < 0) remainder = remainder*-1;
			      // The scan runs from the largest threshold down and keeps the index of the first
			      // one the distance exceeds. Example: 70 exceeds 60, giving index 2; 3000 gives
			      // 8; 0 stays 0.
			      for (int i = distanceThresholds.length - 1; i >= 0; --i) {

			          // pick just after the first distance we pass
			          if (remainder > distanceThresholds[i]) {
			        	  arrowIndex = i;
			            break;
			          } // Until we hit the current range
			        } // Look at next range
			        if (arrowIndex > 8) arrowIndex = 8;
			      
			      includeLanes = menu.segmentFlag;
			      includeSign = menu.nextTurnFlag;
			      
				    } else {

					      // Otherwise, describe the first segment
									      Enumeration i = newRoute.stepElements();
									      // This assumes the route has at least one step; an empty
									      // enumeration throws NoSuchElementException.
									      TextElement firstElement = (TextElement) i.nextElement();
		
									      name = firstElement.label;
									      // Before guidance starts, both names show the first
									      // segment's label.
									      nextName = firstElement.label;
		
									      // Link step distance to step
									      activator = firstElement;
									      remainder = firstElement.lineWidth;
									      activationString = getDistanceText(firstElement);
		
									      // Optionally try to describe the next segment also
									      if (i.hasMoreElements())
									        nextActivator = (TextElement) i.nextElement();
				    }
		    
			
		  }
 
	// The cue is emitted after the lock is released.
	emitCue(name,nextName,remainder,speed,distance,activationString,activator,nextActivator,arrowIndex,
	      isDestination,includeLanes,includeSign);
	}
	
	public abstract void emitCue(
		      String name,
		      String nextName,
		      int remainder,
		      float speed,
		      int distance,
		      String activationString,
		      TextElement activator,
		      TextElement nextActivator,
		      int arrowIndex,
		      boolean isDestination,
		      boolean includeLanes,
		      boolean includeSign);
	  	  
	  // Distance text for instructions that carry a distance
	  public static String getDistanceText(TextElement _element) {
		  
	    // Ignore elements that are not instructions
	    if (_element.kind != 4 &&
	        _element.kind != 5)
	      return null;
		
	    // Ignore instructions without distances
	    if (_element.pixelWidth <= 0) return null;
			  
	    // Only kinds 4 and 5 with a positive pixelWidth yield text; everything else returns null.
	    return String.valueOf(_element.pixelWidth);
	  }
	  

	  /////////////////////////////////////////////////////////////////
	  //
	  // stopGuidance
	  //
	  ///////////////////////////////////////////////////////////////

	  public final boolean stopGuidance() {
	    if (app.autoLogin) app.columns = 20;

	    // Stop receiving updates
	    worker.setListener(null);

	    // This always returns true.
	    return true;
	  }

	  /////////////////////////////////////////////////////////////////
	  //
	  // startGuidance
	  //
	  ///////////////////////////////////////////////////////////////

	  public final void startGuidance() {

	    // Receive updates
	    worker.setListener(this);

	    // Take the refresh delay from the application
	    retryDelay = app.retryDelay;
	  }
}
