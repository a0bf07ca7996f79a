<html><head><title>User terms</title></head><body><h2>User terms</h2><p>The navigation service is given as it is; routes are suggestions.</p></body></html>
