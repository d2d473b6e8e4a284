/*
 * Holds one focal-length description and how many scanned images had it; PictureProc and the sort
 * comparators work with it.
 */
package DefaultPackage;

class Info {
	private String focus;
	private int count;

	public Info(String focus,int count) {
		this.focus = focus;
		this.count = count;
	}
	
	public Info(String focus) {
		this.focus = focus;
		this.count = 1;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getFocus() {
		return focus;
	}

	/**
	 * Drops the last three characters and truncates the decimal, so "4.5 mm" gives 4.
	 */
	public Integer getFocusNum() {
		String num = focus.substring(0, focus.length() - 3);
		Double ret = Double.parseDouble(num);
		return ret.intValue();
	}

	public int getCount() {
		return count;
	}
	
	@Override
	  public String toString() {
	   return focus+" ("+count+")";
	  }
}
