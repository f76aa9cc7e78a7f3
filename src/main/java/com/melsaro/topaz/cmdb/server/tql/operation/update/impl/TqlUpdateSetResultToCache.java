/*
 * Queues an update that stores a read-only TQL result and its pattern in the result repository
 * cache under a pattern ID. A decay time above zero makes the stored result temporary. The
 * constructor without a decay time leaves it at zero, so that form always stores a lasting result.
 * When run, tqlExecute casts the manager it is given, refuses modifiable results, picks the
 * temporary or permanent store call and then records the pattern under the same ID.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryCacheManager;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.AbstractTqlUpdate;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlUpdateSetResultToCache extends AbstractTqlUpdate {
	
	private CmdbPatternID _patternID;
	private TqlResult _result;
	private Pattern _pattern;

	/**
	 * Zero, as left by the first constructor, means a permanent entry; the second constructor
	 * accepts only positive values.
	 */
	private long _decayTimeMS;
	
	public TqlUpdateSetResultToCache(Pattern pattern, TqlResult result){
		// setPattern runs before pattern.getID(), so a null pattern fails with
		// IllegalArgumentException rather than a NullPointerException.
		setPattern(pattern);
		setPatternID(pattern.getID());
		setResult(result);
	}
	
	public TqlUpdateSetResultToCache(CmdbPatternID patternID, Pattern pattern, TqlResult result, long decayTimeMS){
		// The ID is set first because setResult puts it into its error message.
		setPatternID(patternID);
		setPattern(pattern);
		setResult(result);
		setDecayTimeMS(decayTimeMS);
	}

	public String getOperationName(){
		return new StringBuffer(  ).append( "Tql Update: Set Result To Cache. Pattern [" ).append( getPatternID().getPatternName() ).append( "]" ).toString();
	}

	public String getExecutionTaskQueueName(){
		return "Tql Result Repository Map Task";
	}

	public void updateWithResponse(CmdbResponse response){
		// No implementation required
	}

	public void tqlExecute(SubsystemManager manager, CmdbResponse response){
		// The cast assumes the manager passed in is the result repository cache manager; any other
		// manager throws ClassCastException.
		TqlResultRepositoryCacheManager resultRepositoryMapManager = (TqlResultRepositoryCacheManager)manager;
		// The check runs before anything is written, so a refused result leaves neither the result
		// nor the pattern stored.
		if( getResult() instanceof TqlModifiableResult ) {
			throw new TqlException( new StringBuffer()
					.append( "Result givven to cache is not read only. Pattern [" )
					.append( getPatternID().getPatternName() ).append( "]" ).toString() );
		} else if( isTemporaryResult() ) {
			resultRepositoryMapManager.setTemporaryResult( getPatternID(), getResult(), getDecayTimeMS() );
		} else {
			resultRepositoryMapManager.set( getPatternID(), getResult() );
		}
		// Runs after either store branch, so the pattern is kept under the same ID whether the
		// result is temporary or not.
		resultRepositoryMapManager.setPattern( getPatternID(), getPattern() );
	}
	
	private boolean isTemporaryResult(){
		// For example, a decay of 60000 gives a temporary entry, while the unset 0 gives a
		// permanent one.
		if( getDecayTimeMS() > 0L ){
			return true;
		} else {
			return false;
		}
	}
	
	public String getShortAuditMessage(){
		return new StringBuffer(  ).append( "Set result to cache for pattern [" ).append( getPatternID().getPatternName() ).append( "]" ).toString();
	}

	public String getDetailedAuditMessage(){
		return getShortAuditMessage();
	}
	
	private CmdbPatternID getPatternID() {
		return _patternID;
	}

	private void setPatternID( CmdbPatternID patternID ) {
		if( patternID == null ) {
			throw new IllegalArgumentException( "Try to set result to patternID = null." );
		}
		_patternID = patternID;
	}

	private TqlResult getResult() {
		return _result;
	}

	private void setResult( TqlResult result ) {
		if( result == null ) {
			throw new IllegalArgumentException( new StringBuffer()
					.append( "Try to set null result to pattern id = " )
					.append( getPatternID() ).toString() );
		}
		_result = result;
	}

	private long getDecayTimeMS() {
		return _decayTimeMS;
	}

	private void setDecayTimeMS( long decayTimeMS ) {
		if( decayTimeMS <= 0 ) {
			throw new IllegalArgumentException( new StringBuffer()
					.append( "decayTimeMS = " ).append( decayTimeMS )
					.append( " is not positive." ).toString() );
		}
		_decayTimeMS = decayTimeMS;
	}

	private Pattern getPattern() {
		return _pattern;
	}

	private void setPattern(Pattern pattern) {
		if( pattern == null ) {
			throw new IllegalArgumentException( "pattern was null" ); 
		}
		_pattern = pattern;
	}

}
