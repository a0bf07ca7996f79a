/*
 * Binds a route key to the DataSink that receives its records, plus a flag; both dispatch methods
 * save to that sink with true. Equality compares the owner by identity, the flag and the key,
 * while the hash uses only the flag and the key.
 */
package unnamed;

public final class PairKey {

	public RouteString key;
	public DataSink owner;
	public boolean flag;

	public PairKey(RouteString key, DataSink owner, boolean flag) {
		this.key = key;
		this.owner = owner;
		this.flag = flag;
	}

	public final void dispatchCurrent(BitBuffer buffer) {
		RouteString key = this.key;
		owner.saveRecord(key, buffer, true);
	}

	public final boolean equals(Object other) {
		if (other instanceof PairKey) {
			PairKey pairKey = (PairKey)other;
			return owner == pairKey.owner && flag == pairKey.flag && key.equals(pairKey.key);
		} else {
			return false;
		}
	}

	public final int hashCode() {
		int i = 0;
		int j = 31 + (flag ? 1 : 0);
		j = j * 31 + (key != null ? key.hashCode() : 0);
		return j;
	}

	public final void dispatch(RouteString key, BitBuffer buffer) {
		owner.saveRecord(key, buffer, true);
	}
}
