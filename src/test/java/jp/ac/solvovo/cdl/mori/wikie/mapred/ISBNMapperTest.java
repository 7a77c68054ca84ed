package jp.ac.solvovo.cdl.mori.wikie.mapred;

import java.util.Arrays;

import org.apache.hadoop.mapred.JobConf;
import org.junit.Assert;
import org.junit.Test;

public class ISBNMapperTest {

	/**
	 * Hyphens are dropped, an ISBN-10 gets the header and a new check digit (0 included), also
	 * when it ends in X, and other lengths are left out.
	 */
	@Test
	public void testGetISBNCode() {
		Assert.assertEquals(Arrays.asList("9784061234567", "9784000000000", "9784101092058", "9784000000086"),
				ISBNMapper.getISBNCode("ISBN 4-06-123456-7, ISBN4000000004, ISBN 978-4-10-109205-8,"
						+ " ISBN 4-06-12345, ISBN 978-4-10-109205-88, ISBN 4-00-000008-X", "978"));
	}

	/**
	 * A job without the prefix settings fails at setup instead of mapping nothing.
	 */
	@Test(expected = RuntimeException.class)
	public void testConfigureWithoutPrefixes() {
		new ISBNMapper().configure(new JobConf());
	}
}
