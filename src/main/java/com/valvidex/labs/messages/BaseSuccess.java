package com.valvidex.labs.messages;

/**Network response has arrived and parsed; base of every *Success message*/
public class BaseSuccess<T>
{
	//the id of the request this answers
	public int requestId;

	/**
	 * May be null; ReviewsAdapter checks it before use.
	 */
	public T response;

	public BaseSuccess(int requestId, T response)
	{
		this.requestId = requestId;
		this.response = response;
	}
}
