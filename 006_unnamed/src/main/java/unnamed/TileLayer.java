package unnamed;

public interface TileLayer {
    void run();
}
