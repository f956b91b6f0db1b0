package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.log.Logger;

/**
* A call back that is used to inject the platform specific automatic merge logic into the platform
* agnostic class {@link BasicMergeDiffResult}
*
*/
public interface AutoMergeAction<S, T extends Difference<S> & Mergeable<S>>
{

	/**
	* Perform the automatic merge
	*
	* @param diffResult the diff result on which the automatic merge is to be performed
	* @param logger the logger for logging the automerge is happening
	*/
	void doAutoMerge(MergeDiffResult<S, T> diffResult, Logger logger);
}
