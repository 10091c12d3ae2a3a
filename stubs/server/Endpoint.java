// The replacement of the app's own HTTP JSON server, for local runs and tests.
package server;

/** One endpoint: its return value is the answer's "data" (null: no "data"). */
public interface Endpoint {
	Object handle(Req r) throws ApiException;
}
