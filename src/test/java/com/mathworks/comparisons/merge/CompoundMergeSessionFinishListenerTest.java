/*
 * Checks that CompoundMergeSessionFinishListener, on mergeTargetAccepted, runs the PostMergeAction
 * held in its parameters exactly once with the given progress task, and passes the given text to
 * the task's setMessage. The parameter set also holds an unrelated String parameter. The task is a
 * proxy that records only the arguments of setMessage.
 */
package com.mathworks.comparisons.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.mathworks.comparisons.param.ComparisonParameter;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.param.impl.ComparisonParameterSetImpl;
import com.mathworks.comparisons.scm.PostMergeAction;
import com.mathworks.toolbox.shared.computils.progress.MutableProgressTask;
import com.mathworks.toolbox.shared.computils.progress.ProgressTask;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CompoundMergeSessionFinishListenerTest {

    @Test
    public void acceptingTheTargetRunsThePostMergeActionOfTheParameters() throws Exception {
        List<ProgressTask> runs = new ArrayList<>();
        List<Object> messages = new ArrayList<>();
        ComparisonParameterSet parameters = new ComparisonParameterSetImpl();
        // The action is runs::add, so each run records the task it was given.
        parameters.setValue(new ComparisonParameter<PostMergeAction>("PostMergeAction", PostMergeAction.class), runs::add);
        parameters.setValue(new ComparisonParameter<String>("Other", String.class), "not an action");
        MutableProgressTask task = (MutableProgressTask) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MutableProgressTask.class}, (p, m, a) -> m.getName().equals("setMessage") && messages.add(a[0]));

        new CompoundMergeSessionFinishListener(parameters).mergeTargetAccepted(task, "Accepting");

        // One run, with the very task passed in, and one message equal to the text given to
        // mergeTargetAccepted.
        assertEquals(1, runs.size());
        assertSame(task, runs.get(0));
        assertEquals("[Accepting]", messages.toString());
    }
}
