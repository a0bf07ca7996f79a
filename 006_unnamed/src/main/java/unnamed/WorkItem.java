package unnamed;

public interface WorkItem extends Runnable
{
    public void run();
    public boolean isRepeating();
    public int getPriority();
}
