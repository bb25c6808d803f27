/*
 * Pairs a string value with a success flag; toString returns the value itself, so it is null until
 * setValue is called.
 */
package unnamed;

public class ValueHolder {
	private String value;
	private boolean success;
		
	public final String getValue() {
		return value;
	}
	
	public final void setValue(String value) {
		this.value = value;
	}
	
	public final boolean isSuccess() {
		return success;
	}
	
	public final void setSuccess(boolean success) {
		this.success = success;
	}
	
	public String toString() {
		return this.value;
	}
}
