/*
 * Filters the certificates a directory session's certificate manager lists against refine fields
 * from a search query and returns at most a capped number of matches. getCertificates reads eight
 * named refine values, walks the list once and keeps a certificate only if it passes every string
 * check and both date-range checks in the two matches overloads, where a blank pattern or a
 * missing date bound lets everything through.
 */
package wm.cds.utils;

import com.webmethods.caf.common.StringTools;
import com.webmethods.sc.directory.DirectorySearchQuery;
import com.webmethods.sc.directory.IDirectorySession;
import com.webmethods.sc.directory.cert.ICertificate;
import com.webmethods.sc.directory.cert.ICertificateManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Certificates Utility class.
 */
public class CertificatesUtil {

	public static List<ICertificate> getCertificates(IDirectorySession session, DirectorySearchQuery searchQuery) throws Exception {
		// A negative maximum, such as the -1 that InputMapper.fetchSearchQuery sets when
		// maxResults is absent, becomes a cap of 2000.
		int maxResult = searchQuery.getMaxResults();
		if (maxResult < 0) {
			maxResult = 2000;
		}
		
		DirectorySearchQuery.RefineQueryField[] refineFields = searchQuery.getRefineQueryFields();
		// Collectors.toMap throws IllegalStateException when two refine fields share a name.
		Map<String, DirectorySearchQuery.RefineQueryField> refineFieldsMap = Arrays.stream(refineFields).collect(Collectors.toMap(DirectorySearchQuery.RefineQueryField::getFieldName, refineField -> refineField));
		
		String subjectName = refineFieldsMap.get("subjectName").getFieldValue();
		if (subjectName != null) {
			subjectName = subjectName.toLowerCase();
		}
		
		String issuerName = refineFieldsMap.get("issuerName").getFieldValue();
		if (issuerName != null) {
			issuerName = issuerName.toLowerCase();
		}

		String certificateType = refineFieldsMap.get("certificateType").getFieldValue();
		String serialNumber = refineFieldsMap.get("serialNumber").getFieldValue();
		String notBeforeStartDate = refineFieldsMap.get("notBeforeStartDate").getFieldValue();
		String notBeforeEndDate = refineFieldsMap.get("notBeforeEndDate").getFieldValue();
		String notAfterStartDate = refineFieldsMap.get("notAfterStartDate").getFieldValue();
		String notAfterEndDate = refineFieldsMap.get("notAfterEndDate").getFieldValue();

		ICertificateManager cm = session.getCertificateManager();
		List<ICertificate> result = cm.listCertificates();
		List<ICertificate> filtered = new ArrayList<ICertificate>(maxResult);
		
		Iterator<ICertificate> it = result.iterator();
		// The loop stops once the cap is reached, so a cap of 0 returns an empty list.
		while (it.hasNext() && filtered.size() < maxResult) {
			ICertificate certificate = it.next();
			if (!matches(certificate.getSubjectCommonName(), subjectName)) {
				continue;
			}
			
			if (!matches(certificate.getIssuerCommonName(), issuerName)) {
				continue;
			}
			
			if (!matches(certificate.getType(), certificateType)) {
				continue;
			}
			
			
			if (!matches(certificate.getSerialNumber(), serialNumber)) {
				continue;
			}
			
			
			if (!matches(certificate.getNotBefore(),notBeforeStartDate, notBeforeEndDate)) {
				continue;
			}
			
			if (!matches(certificate.getNotAfter(),notAfterStartDate, notAfterEndDate)) {
				continue;
			}	
		
			filtered.add(certificate);
		}
		return filtered;
	}

	public static boolean matches(Date date, String startDate, String endDate) throws ParseException {
		if (startDate != null && endDate != null) {
			// Both bounds are read as day/month/year at midnight and both comparisons are strict,
			// so a certificate dated exactly at the start midnight, or at any time on the end day,
			// is rejected.
			Date start = new SimpleDateFormat("dd/MM/yyyy").parse(startDate);
			Date end = new SimpleDateFormat("dd/MM/yyyy").parse(endDate);		
			
			return start.before(date) && end.after(date);
		}
		return true;
	}

	public static boolean matches(String value, String compareValue) {
		if (StringTools.isEmpty(compareValue)) {
			return true;
		}

		// A trailing asterisk means a case-insensitive prefix test, so 'web*' accepts both
		// 'WebServer' and 'web'.
		if (compareValue.endsWith("*")) {
			return value.toLowerCase().startsWith(compareValue.substring(0, compareValue.length() - 1).toLowerCase());
		} 
		
		return value.equalsIgnoreCase(compareValue);
	}


}
