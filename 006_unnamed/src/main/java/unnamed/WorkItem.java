package unnamed;

public interface WorkItem extends Runnable
{
    public void run();
    public boolean isCancelled();
    public int getPriority();
}
