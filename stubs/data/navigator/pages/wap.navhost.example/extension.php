<html><head><title>Extensions</title></head><body><h2>Extensions</h2><p>Traffic information for a month.</p><a href="buy.php?item=traffic">Buy</a></body></html>
