package unnamed;

public class RetryTask {
}
