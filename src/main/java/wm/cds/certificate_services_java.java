/*
 * Exposes certificate management and certificate-to-principal mappings as pipeline services. Each
 * service reads its string inputs from the pipeline cursor first, then hands a lambda to
 * InputMapper.execAction, which receives a directory session. Inside it the code goes through the
 * session's ICertificateManager or that manager's ICertificateMapper and writes any result back
 * into the same pipeline. Certificates and principals leave only as records built by OutputMapper,
 * and uploaded certificates arrive as Base64 text parsed into X509Certificate objects.
 */
package wm.cds;

import com.softwareag.is.admin.AdminAPIException;
import com.webmethods.sc.directory.DirectorySearchQuery;
import com.webmethods.sc.directory.IDirectoryPrincipal;
import com.webmethods.sc.directory.cert.CertificateMapping;
import com.webmethods.sc.directory.cert.ICertificate;
import com.webmethods.sc.directory.cert.ICertificateManager;
import com.webmethods.sc.directory.cert.ICertificateMapper;
import com.wm.data.IData;
import com.wm.data.IDataUtil;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.List;

import wm.cds.utils.CertificatesUtil;
import wm.cds.utils.InputMapper;
import wm.cds.utils.OutputMapper;

/**
 * Each public method is a static service that takes the whole pipeline as both input and output;
 * the class has no fields, so nothing carries over between calls.
 */
public class certificate_services_java {
	
	public final static void listCertificates (IData pipeline)
	throws AdminAPIException
	{
    	
    	// --- <<IS-START(listCertificates)>> ---
    	// [i] record:0:required searchQuery searchQuery:optional
		// [o] object:1:required certificates
		DirectorySearchQuery searchQuery = InputMapper.fetchSearchQuery(IDataUtil.getIData(pipeline.getCursor(), "searchQuery"));
		
		// searchQuery is built before the lambda so it can be captured; the list it selects is
		// written as the "certificates" entry.
		InputMapper.execAction(pipeline, session -> {
			List<ICertificate> certificates = CertificatesUtil.getCertificates(session, searchQuery);
			IDataUtil.put(pipeline.getCursor(), Constants.KEY_CERTIFICATES, OutputMapper.certToIDataArray(certificates));
		});
    	// --- <<IS-END>> ---

                
	}

	public final static void getCertificate (IData pipeline)
	throws AdminAPIException
	{
    	
		// --- <<IS-START(getCertificate)>> ---
    	// [i] field:0:required id
    	// [o] record:0:required certificate
		String id = IDataUtil.getString(pipeline.getCursor(), "id");
		
		InputMapper.execAction(pipeline, session -> {
			ICertificateManager cm = session.getCertificateManager();
			ICertificate cert = cm.getCertificateByID(id);
			IData certificate = OutputMapper.certToIData(cert);

			// The mapping lookup reuses the same id; when no principal is mapped, the nested
			// "principal" key is left out rather than set to null.
			IDirectoryPrincipal principal = cm.getCertificateMapper().getMappingByCertificateID(id, null);
			if (principal != null)
				IDataUtil.put(certificate.getCursor(), Constants.KEY_PRINCIPAL, OutputMapper.principalToData(principal, true));
			
			// Put last, after the optional principal has been nested into the record.
			IDataUtil.put(pipeline.getCursor(), Constants.KEY_CERTIFICATE, certificate);
		});
    	// --- <<IS-END>> ---

                
	}

	public final static void deleteCertificate (IData pipeline)
	throws AdminAPIException
	{
    	
		// --- <<IS-START(deleteCertificate)>> ---
    	// [i] field:0:required id
		String id = IDataUtil.getString(pipeline.getCursor(), "id");
		
		InputMapper.execAction(pipeline, session -> {
			ICertificateManager cm = session.getCertificateManager();
			// No output is written to the pipeline on success.
			cm.deleteCertificate(id);
		});
    	// --- <<IS-END>> ---

                
	}

	public final static void createCertificate (IData pipeline)
	throws AdminAPIException
	{
    	
		// --- <<IS-START(createCertificate)>> ---
		// [i] field:0:required certData
		// [i] field:0:required type
    	// [o] record:0:required certificate
		String certData = IDataUtil.getString(pipeline.getCursor(), "certData");
		String type = IDataUtil.getString(pipeline.getCursor(), "type");
    	
    	InputMapper.execAction(pipeline, session -> {
			// Binary certificate encoded in base64
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			// The basic Base64 decoder rejects line breaks and PEM header lines, so certData must
			// be one unbroken Base64 string of the encoded certificate.
			X509Certificate cert = (X509Certificate)certFactory.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(certData)));
			
			ICertificateManager cm = session.getCertificateManager();
			// The output comes from the ICertificate the manager returns, not from the parsed
			// X509Certificate.
			ICertificate currCert = cm.createCertificate(cert, type);
			IDataUtil.put(pipeline.getCursor(), Constants.KEY_CERTIFICATE, OutputMapper.certToIData(currCert));
		});
    	// --- <<IS-END>> ---

                
	}

	public final static void getMappingByCert (IData pipeline)
	throws AdminAPIException
	{
    	
		// --- <<IS-START(getMappingByCert)>> ---
    	// [i] field:0:optional id
    	// [o] record:0:optional principal
		String id = IDataUtil.getString(pipeline.getCursor(), "id");
		
		InputMapper.execAction(pipeline, session -> {
			// Only the mapper is needed here; the certificate itself is not loaded.
			ICertificateMapper cp = session.getCertificateManager().getCertificateMapper();
			IDirectoryPrincipal principal = cp.getMappingByCertificateID(id, null);
			// With no mapping, the pipeline gets no "principal" entry at all.
			if (principal != null)
				IDataUtil.put(pipeline.getCursor(), Constants.KEY_PRINCIPAL, OutputMapper.principalToData(principal, true));
		});
    	// --- <<IS-END>> ---

                
	}

	public final static void getMappingByUser (IData pipeline)
	throws AdminAPIException
	{
    	
		// --- <<IS-START(getMappingByUser)>> ---
    	// [i] field:0:optional principalID
		// [i] field:0:optional type
    	// [o] object:0:optional certificates
		String principalId = IDataUtil.getString(pipeline.getCursor(), Constants.KEY_PRINCIPAL_ID);
		// type may be absent; it is passed to getMappingsByPrincipalID as is.
		String type = IDataUtil.getString(pipeline.getCursor(), "type");
		
		InputMapper.execAction(pipeline, session -> {
			ICertificateMapper cp = session.getCertificateManager().getCertificateMapper();
			// Unlike getMappingByCert, this writes "certificates" whenever the lambda completes,
			// passing the mapper's list straight to OutputMapper.
			IDataUtil.put(pipeline.getCursor(), Constants.KEY_CERTIFICATES, OutputMapper.certToIDataArray(cp.getMappingsByPrincipalID(principalId, type)));
		});
    	// --- <<IS-END>> ---

                
	}

	public final static void addCertificateUser (IData pipeline)
	throws AdminAPIException
	{
    	
		// --- <<IS-START(addCertificateUser)>> ---
    	// [i] field:0:required principalID
		// [i] field:0:required type
		// [i] field:0:required id
		String principalId = IDataUtil.getString(pipeline.getCursor(), Constants.KEY_PRINCIPAL_ID);
		String type = IDataUtil.getString(pipeline.getCursor(), "type");
		String id = IDataUtil.getString(pipeline.getCursor(), "id");
		
		InputMapper.execAction(pipeline, session -> {
			ICertificateMapper cp = session.getCertificateManager().getCertificateMapper();
			// The constructor takes the certificate id first, then the principal, then the type;
			// removeCertificateUser builds the same triple to identify the mapping to drop.
			CertificateMapping cmap = new CertificateMapping(id, principalId, type);
			cp.addMapping(cmap);
		});
    	// --- <<IS-END>> ---

                
	}

	public final static void removeCertificateUser (IData pipeline)
	throws AdminAPIException
	{
    	
		// --- <<IS-START(removeCertificateUser)>> ---
    	// [i] field:0:required principalID
		// [i] field:0:required type
		// [i] field:0:required id
		String principalId = IDataUtil.getString(pipeline.getCursor(), Constants.KEY_PRINCIPAL_ID);
		String type = IDataUtil.getString(pipeline.getCursor(), "type");
		String id = IDataUtil.getString(pipeline.getCursor(), "id");
		
		InputMapper.execAction(pipeline, session -> {
			ICertificateMapper cp = session.getCertificateManager().getCertificateMapper();
			// Built exactly as in addCertificateUser, so removing needs the same id, principalID
			// and type that were used to add.
			CertificateMapping cmap = new CertificateMapping(id, principalId, type);
			cp.removeMapping(cmap);
		});
    	// --- <<IS-END>> ---

                
	}

	public final static void updateCertificate (IData pipeline)
	throws AdminAPIException
	{
    	
		// --- <<IS-START(updateCertificate)>> ---
		// [i] field:0:required certData
		// [i] field:0:required type
		// [i] field:0:required id
    	// [o] record:0:required certificate
		String certData = IDataUtil.getString(pipeline.getCursor(), "certData");
		String type = IDataUtil.getString(pipeline.getCursor(), "type");
		String id = IDataUtil.getString(pipeline.getCursor(), "id");
    	
    	InputMapper.execAction(pipeline, session -> {
			// Unlike createCertificate, this asks for the IAIK provider by name; if no provider of
			// that name is registered, getInstance throws NoSuchProviderException and the update
			// does not run.
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509", "IAIK");
			// As in createCertificate, certData is plain Base64 and is decoded before parsing.
			X509Certificate cert = (X509Certificate)certFactory.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(certData)));
			
			ICertificateManager cm = session.getCertificateManager();
			cm.updateCertificate(id, cert, type);
			// The certificate is read back by id after the update, so the output shows what the
			// manager stored rather than the submitted data.
			IDataUtil.put(pipeline.getCursor(), Constants.KEY_CERTIFICATE, OutputMapper.certToIData(cm.getCertificateByID(id)));
		});
    	// --- <<IS-END>> ---

                
	}
}
