/*
 * Tests two utilities: the retrying executor from RetriableExecutorFactory and the filtering
 * iterator from FilterIteratorFactory. The retry tests drive a FailingAction that throws a
 * scripted failure on each run and counts its runs, so the assertions can check how often the
 * executor called performAction and which throwable came out. The iterator tests wrap a list of
 * Integers, add filters built by above and even, and collect the survivors with drain. Each test
 * builds its own executors and iterators; only CmdbFilterIterator.EMPTY_ITERATOR is shared.
 */
package com.melsaro.topaz.cmdb.shared.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;
import com.melsaro.topaz.cmdb.shared.util.iterator.filter.CmdbFilterIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.filter.impl.FilterIteratorFactory;
import com.melsaro.topaz.cmdb.shared.util.retry.RetriableExecutor;
import com.melsaro.topaz.cmdb.shared.util.retry.exception.RetryFailException;
import com.melsaro.topaz.cmdb.shared.util.retry.exception.RetryFailUnexpectedCheckedException;
import com.melsaro.topaz.cmdb.shared.util.retry.impl.AbstractRetriable;
import com.melsaro.topaz.cmdb.shared.util.retry.impl.RetriableExecutorFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class RetryAndIteratorsTest
{
    /** Fails with the given failures in turn, then succeeds; lists IOException for retry. */
    private static class FailingAction extends AbstractRetriable
    {
        /**
         * Run n throws _failures[n - 1], and later runs succeed, so an empty array succeeds on the
         * first run; the array is kept as passed, not copied.
         */
        private final Throwable[] _failures;
        /**
         * Package-private so the tests read it directly; it counts every call to performAction,
         * the successful one included.
         */
        int _runs;

        FailingAction(Throwable[] failures)
        {
            _failures = failures;
        }

        public void performAction() throws Throwable
        {
            // Counted before the check so a run that throws still counts: with two failures, runs
            // 1 and 2 throw and run 3 returns, leaving 3.
            _runs++;
            if (_runs <= _failures.length)
            {
                throw _failures[_runs - 1];
            }
        }

        /**
         * Only IOException is listed; the tests expect its subclass FileNotFoundException to be
         * retried too, but not InterruptedException or unchecked exceptions.
         */
        public Class[] getListOfExceptions()
        {
            return new Class[]{IOException.class};
        }

        public String getActionDescription()
        {
            return "test action";
        }
    }

    @Test
    public void retryRunsAgainAfterListedFailuresUntilRetriesRunOut() throws Exception
    {
        // The assertions below treat the first argument as the retries allowed after the first
        // run: 2 gives at most 3 runs.
        RetriableExecutor executor = RetriableExecutorFactory.create(2, 0);

        // two listed failures (one a subclass of the listed class), then success: 3 runs
        FailingAction recovering = new FailingAction(new Throwable[]{new IOException("1"), new FileNotFoundException("2")});
        executor.execute(recovering);
        assertEquals(3, recovering._runs);

        // keeps failing: 1 + 2 retries, then RetryFailException with the last failure as cause
        IOException last = new IOException("3");
        // Four failures are scripted but only three runs are expected, so the fourth is never
        // reached: the executor stops when its retries run out, not when the script does.
        FailingAction failing = new FailingAction(new Throwable[]{new IOException("1"), new IOException("2"), last, new IOException("4")});
        try
        {
            executor.execute(failing);
            fail("RetryFailException expected");
        }
        catch (RetryFailException e)
        {
            // The cause must be the third failure, the last one thrown, not the first.
            assertSame(last, e.getCause());
        }
        assertEquals(3, failing._runs);

        // no retries: a single run
        FailingAction once = new FailingAction(new Throwable[]{new IOException("1")});
        try
        {
            RetriableExecutorFactory.create(0, 0).execute(once);
            fail("RetryFailException expected");
        }
        catch (RetryFailException e)
        {
            // Retries of 0 still allow the first run, and no more.
            assertEquals(1, once._runs);
        }
    }

    @Test
    public void retryStopsAtOnceOnFailuresItDoesNotList() throws Exception
    {
        RetriableExecutor executor = RetriableExecutorFactory.create(5, 0);

        // InterruptedException is checked and not an IOException, so it takes the unlisted path;
        // with 5 retries available, one run shows none were used.
        Exception unexpected = new InterruptedException("checked, not listed");
        FailingAction checked = new FailingAction(new Throwable[]{unexpected});
        try
        {
            executor.execute(checked);
            fail("RetryFailUnexpectedCheckedException expected");
        }
        catch (RetryFailUnexpectedCheckedException e)
        {
            assertSame(unexpected, e.getCause());
        }
        assertEquals(1, checked._runs);

        // an unchecked failure is thrown on as it is
        IllegalStateException runtime = new IllegalStateException("unchecked");
        FailingAction unchecked = new FailingAction(new Throwable[]{runtime});
        try
        {
            executor.execute(unchecked);
            fail("IllegalStateException expected");
        }
        catch (IllegalStateException e)
        {
            // The same instance must arrive, not a wrapper.
            assertSame(runtime, e);
        }
        assertEquals(1, unchecked._runs);
    }

    /**
     * Accepts Integers strictly greater than limit; the cast throws ClassCastException on any
     * other element type.
     */
    private static CmdbFilter above(final int limit)
    {
        return new CmdbFilter()
        {
            public boolean filter(Object object)
            {
                return ((Integer) object).intValue() > limit;
            }
        };
    }

    private static CmdbFilter even()
    {
        return new CmdbFilter()
        {
            public boolean filter(Object object)
            {
                return ((Integer) object).intValue() % 2 == 0;
            }
        };
    }

    /**
     * Calls hasNext and next until the end, leaving the iterator exhausted, which the next() check
     * below relies on.
     */
    private static List drain(CmdbFilterIterator iterator)
    {
        List result = new ArrayList();
        while (iterator.hasNext())
        {
            result.add(iterator.next());
        }
        return result;
    }

    @Test
    public void filterIteratorKeepsOnlyElementsEveryFilterPasses()
    {
        List numbers = Arrays.asList(new Integer[]{1, 2, 3, 4, 5, 6, 7, 8});

        CmdbFilterIterator iterator = FilterIteratorFactory.createFilterIterator(numbers.iterator());
        iterator.addFilter(even());
        // Filters combine as "and": of 1 to 8, even keeps 2, 4, 6 and 8, and above(3) then drops
        // 2.
        iterator.addFilter(above(3));
        assertTrue(iterator.hasNext());
        // hasNext looks ahead and holds the element it found, so a second call must return true
        // again without consuming it.
        assertTrue(iterator.hasNext()); // asking twice does not skip an element
        assertEquals(Arrays.asList(new Integer[]{4, 6, 8}), drain(iterator));
        try
        {
            iterator.next();
            fail("NoSuchElementException expected");
        }
        catch (NoSuchElementException e)
        {
        }
        try
        {
            iterator.remove();
            fail("read only iterator");
        }
        catch (UnsupportedOperationException e)
        {
        }

        // a filter added after the iterator looked ahead applies to the element it holds
        CmdbFilterIterator late = FilterIteratorFactory.createFilterIterator(numbers.iterator());
        // This hasNext has already pulled 1 into the look-ahead; above(6), added afterwards, must
        // still reject it and 2 to 6, leaving 7 and 8.
        assertTrue(late.hasNext());
        late.addFilter(above(6));
        assertEquals(Arrays.asList(new Integer[]{7, 8}), drain(late));

        // the shared empty iterator ignores filters and yields nothing
        CmdbFilterIterator.EMPTY_ITERATOR.addFilter(even());
        assertFalse(CmdbFilterIterator.EMPTY_ITERATOR.hasNext());
    }
}
