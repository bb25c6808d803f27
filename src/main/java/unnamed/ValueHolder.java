package unnamed;

public class ValueHolder {
	private String value;
	private boolean flag;
		
	public final String getValue() {
		return value;
	}
	
	public final void setValue(String value) {
		this.value = value;
	}
	
	public final boolean isFlag() {
		return flag;
	}
	
	public final void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	/**
	 * Returns the raw value, so null when nothing was set.
	 */
	public String toString() {
		return this.value;
	}
}
