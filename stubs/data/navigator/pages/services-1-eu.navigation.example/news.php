<html><head><title>News</title></head><body><h2>News</h2><p>Speed cameras are now shown along your route.</p><a href="index.php">Services</a></body></html>
