package unnamed;

import java.io.IOException;

// Task that formats a query and hands the result to parseResponse (abstract)
public abstract class RemoteQuery extends NetworkTask
{
  private EntryFormatter query;
  /**
   * connection is public and is read only when execute runs.
   */
  public GeoPoint connection;

  public RemoteQuery(String textId,
                   int priority,
                   boolean critical,
                   boolean persistent,
                   int deadlineSeconds,
                   GeoPoint connection,
                   EntryFormatter query)
  {
    super(textId, priority, critical, persistent, deadlineSeconds);
    this.connection = connection;
    this.query = query;
  }

  // Format the query and parse the result
  public final int execute()
    throws IOException, InterruptedException
  {
    // timeout is inherited from NetworkTask. Whatever parseResponse returns becomes the task's
    // result.
    return parseResponse(query.formatEntry(connection, timeout));
  }

  public abstract int parseResponse(StringBuffer response)
    throws IOException, InterruptedException;
}
