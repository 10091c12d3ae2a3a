/*
 * Exception carrying a numeric code alongside the usual message and cause, which HttpBus fills
 * with ExceptionCom values or HTTP error codes before passing it to onFailure. Constructors
 * without a code leave it at 0, so getExceptionCode returns 0 for them, a value no ExceptionCom
 * constant uses.
 */
package com.tallavia.work.http;

import com.tallavia.utils.exception.BaseException;

public class StateException extends BaseException{
	private static final long serialVersionUID = 1L;
	private long exceptionCode;
	
    public StateException() {super();}
    public StateException(String detailMessage) {super(detailMessage);}
    public StateException(String detailMessage, Throwable throwable) {super(detailMessage, throwable);}
    public StateException(Throwable throwable) {super(throwable);}
    public StateException(long exceptionCode) { this.exceptionCode = exceptionCode;}
    public StateException(long exceptionCode,String detailMessage) {super(detailMessage); this.exceptionCode = exceptionCode;}
    public StateException(long exceptionCode,String detailMessage, Throwable throwable) {super(detailMessage, throwable);this.exceptionCode = exceptionCode;}
    public StateException(long exceptionCode,Throwable throwable) {super(throwable);this.exceptionCode = exceptionCode;}
    public long getExceptionCode(){return exceptionCode;}
}
