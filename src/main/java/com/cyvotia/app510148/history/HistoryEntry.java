/*
 * Mutable navigation history record whose equality and hash depend only on url, so entries that
 * differ only in title or position are equal.
 */
package com.cyvotia.app510148.history;

public final class HistoryEntry {

	public String url;
	public String title;
	public int position;
	
	@Override
	public final int hashCode() {
		int result = 1;
		// A null url hashes as 0, giving 31 overall.
		result = 31 * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HistoryEntry other = (HistoryEntry) obj;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		return true;
	}
	
}
