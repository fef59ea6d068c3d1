/**
 * Thread that sets the owner LoadState's result from GameUtil.hour: before 12 it sets state 2 and
 * builds screen through LoadState.createScreen, otherwise it sets state 28.
 */
final class StartupThread extends Thread
{
	  StartupThread(LoadState loadState) {
		  owner = loadState;
	  }

	  public final void run()
	  {
		  if (GameUtil.hour < 12) {
			  LoadState loadState = owner;
		  	  owner.state = 2;
			  loadState.screen = (LoadState.createScreen(owner).build());
		  } else if (GameUtil.hour >= 12) {
			  owner.state = 28;
		  }
		  }
	private LoadState owner;
}
