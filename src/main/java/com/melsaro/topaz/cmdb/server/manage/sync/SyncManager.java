/*
 * Bridges callers to the management task queue. Asynchronous requests are queued and acknowledged
 * at once. Synchronous ones are registered in a SyncTable and sent, and the calling thread waits
 * for the reply. Replies come in through handleResponse, which passes them to the same SyncTable
 * to wake the waiting request. Failures, error responses and timeouts are logged and reach the
 * caller as CmdbResponseException variants.
 */
package com.melsaro.topaz.cmdb.server.manage.sync;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbRequestHandler;
import com.melsaro.topaz.cmdb.server.base.itc.queue.BlockingQueue;
import com.melsaro.topaz.cmdb.server.manage.CmdbServer;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseImpl;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbTimeOutRequestException;

public class SyncManager implements CmdbRequestHandler {
	/**
	 * Timeout used by the no-argument constructor and passed unchanged to the SyncTable.
	 */
	public final static int DEFAULT_WAITING_TIMEOUT = 600000;

	private static Log _logger = LogFactory.getEasyLog(SyncManager.class);

	public final static String CMDB_INTERNAL_ERROR_PREFIX = "\nCMDB Internal Error: ";

	public final static String INTERRUPTED_ERROR_MESSAGE = CMDB_INTERNAL_ERROR_PREFIX
			+ "InterruptedException - another thread has interrupted the request thread";

	public final static String SESSION_TIMEOUT_ERROR_MESSAGE = CMDB_INTERNAL_ERROR_PREFIX
			+ "Request Timeout";

	private SyncTable _syncTable;

	public SyncManager(int waitingTimeout) {
		this.setSyncTable(new SyncTable(waitingTimeout));
	}

	public SyncManager() {
		this(DEFAULT_WAITING_TIMEOUT);
	}

	public CmdbResponse handleReqest(CmdbRequest request) throws CmdbResponseException {
		if (request == null) {
			_logger.error("Couldn't handle null request");
			throw new CmdbResponseException("Couldn't handle request: got null request", null);
		}

		if (request.isSynchronic()) {
			return handleSynchronicRequest(request);
		}
		// The queue is looked up at call time; the reply only acknowledges queuing and carries the
		// request's ID and context.
		getManagementTaskQueue().put(request);
		return new CmdbResponseImpl("Asynchronic Response: OK", request.getID(), request.getContext());
	}

	private CmdbResponse handleSynchronicRequest(CmdbRequest request) throws CmdbResponseException {
		String errorMessage;

		getSyncTable().add(request);

		CmdbResponse response;

		try {
			response = getSyncTable().sendRequestAndWaitingForResponse(request, getManagementTaskQueue());

			// An error delivered as a response is thrown here so that the first catch below logs
			// it and rethrows it unchanged.
			if (response instanceof CmdbResponseException) {
				throw (CmdbResponseException) response;
			}

		}

		catch (CmdbResponseException t) {
			// Because this handler comes before the Throwable one, a CmdbResponseException keeps
			// its original type and is rethrown, not wrapped.
			errorMessage = CMDB_INTERNAL_ERROR_PREFIX + "Error while handling request [id=" + request.getID()
					+ "] \n" + request.getContext();

			_logger.error(errorMessage, t);

			throw t;
		}

		catch (Throwable t) {

			errorMessage = CMDB_INTERNAL_ERROR_PREFIX + "Unknown error while handling request "
					+ request.toString();

			_logger.error(errorMessage, t);

			// Any other failure is wrapped in a CmdbResponseException carrying the request ID.
			throw new CmdbResponseException(errorMessage, t, request.getID());
		}

		// a null response means the wait timed out
		if (response == null) {
			String err = SESSION_TIMEOUT_ERROR_MESSAGE + " for request [id="
					+ request.getID() + "] \n" + request.getContext();

			_logger.error(err);
			throw new CmdbTimeOutRequestException(err, request.getID());
		}

		return response;

	}

	public void handleResponse(CmdbResponse response) {
		// A null response, or one without an ID, cannot be matched to a waiting request, so it is
		// logged and dropped.
		if ((response == null) || (response.getID() == null)) {

			_logger.error("Couldn't handle 'null' response or response with 'null' id [response=" + response + "]");
			return;
		}

		// Errors are logged and swallowed, so the caller delivering the response never gets an
		// exception from here.
		try {
			getSyncTable().putResponseAndWakeUp(response);
		}

		catch (Throwable t) {
			_logger.error("Unknown error while handling response [id=" + response.getID() + "] :" + t, t);
		}
	}

	public CmdbResponse getResponse(CmdbRequest reqest) throws CmdbResponseException {
		throw new UnsupportedOperationException("wasn't implemented");
	}

	protected BlockingQueue getManagementTaskQueue() {
		// Looked up by name in the server's global queue registry on each call; protected so
		// subclasses can supply another queue.
		return CmdbServer.getInstance().globalQueueLookup("Management Task");
	}

	private SyncTable getSyncTable() {
		return _syncTable;
	}

	private void setSyncTable(SyncTable syncTable) {
		this._syncTable = syncTable;
	}

}
