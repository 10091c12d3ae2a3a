// The replacement of the app's own HTTP JSON server, for local runs and tests.
package server;

/** A refusal: the answer's result code, resultDesc and, for some, a "data". */
public final class ApiException extends Exception {
	private static final long serialVersionUID = 1L;
	public final int result;
	public final Object data;

	public ApiException(int result, String desc) {
		this(result, desc, null);
	}

	public ApiException(int result, String desc, Object data) {
		super(desc);
		this.result = result;
		this.data = data;
	}
}
