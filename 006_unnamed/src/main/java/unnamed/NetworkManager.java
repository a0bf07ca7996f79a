package unnamed;

public class NetworkManager {
}
