/*
 * Holds the fields Gson serializes for a seal certificate extension, with the protocol model,
 * version and hash algorithm preset by the constructor and an OS block filled from the device.
 * addEvidence maintains the BioHash list keyed by index. Each call replaces the entry with the
 * same index or appends a new one, under a lock on this object so concurrent calls do not
 * interleave list changes.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import cn.org.bjca.anysign.android.api.core.domain.Constants;
import cn.org.bjca.anysign.android.api.core.domain.DataType;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Iterator;

public class SealCertOID  {
	
	@Expose
	public String PROModel;	
	@Expose
	public String Version;
	@Expose
	public String RawHash;
	@Expose
	public String Hashalg; 
	@Expose
	public ArrayList<SealBioHash> BioHash;
	@Expose
	public String IDType;
	@Expose
	public String IDNumber;
	@Expose
	public SealClientOS ClientOS;
	
	/**
	 * RawHash, IDType and IDNumber stay null until assigned from outside, and BioHash stays null
	 * until the first addEvidence call.
	 */
	public SealCertOID() {
		PROModel = "MSDS";
		Version = Constants.SealSign_Point_version;
		Hashalg = Constants.SealSign_Default_Point_HashAlg_SHA1;
		
		ClientOS = new SealClientOS();
	}
	
	public void addEvidence(int index, String evidence, DataType type, String hashAlg) {

		synchronized (this) {

			// The list is created before the null check, so a call with null evidence still leaves
			// BioHash non-null and empty.
			if(null == BioHash){
				BioHash = new ArrayList<SealBioHash>();
			}
			if(null == evidence){
				return;
			}

			// Types not listed in the switch keep this image/png default; a null type makes the
			// switch throw a NullPointerException.
			String f = "image/png";
			
			switch(type){
			case IMAGE_PNG:
				f = "image/png";
				break;
			case IMAGE_GIF:
				f = "image/gif";
				break;
			case IMAGE_JPEG:
				f = "image/jpeg";
				break;
			case MEDIA_AU:
				f = "media/au";
				break;
			case MEDIA_AIFF:
				f = "media/aiff";
				break;
			case MEDIA_WAVE:
				f = "media/wave";
				break;
			case MEDIA_MIDI:
				f = "media/midi";
				break;
			case MEDIA_MP4:
				f = "media/mp4";
				break;
			case MEDIA_M4V:
				f = "media/m4v";
				break;
			case MEDIA_3G2:
				f = "media/3g2";
				break;
			case MEDIA_3GP:
				f = "media/3gp";
				break;
			case MEDIA_3GP2:
				f = "media/3gp2";
				break;
			case MEDIA_3GPP:
				f = "media/3gpp";
				break;
			default:
				break;
			}

			// The search stops at the first matching index. Adding index 2 twice leaves one entry
			// holding the second call's content, format and hash type.
			if (BioHash.size() != 0) {
				boolean isNew = true;

				Iterator<SealBioHash> bioEvidence = this.BioHash.iterator();
				while (bioEvidence.hasNext()) {
					SealBioHash evid = bioEvidence.next();
					if (evid.index == index) {
						evid.index = index;
						evid.Format = f;
						evid.Content = evidence;
						evid.HashType = hashAlg;
						
						isNew = false;
						break;
					}
				}
				if (isNew) {
					SealBioHash jo = new SealBioHash();
					jo.index = index;
					jo.Format = f;
					jo.Content = evidence;
					jo.HashType = hashAlg;

					this.BioHash.add(jo);
				}
			}else{
				SealBioHash jo = new SealBioHash();
				jo.index = index;
				jo.Format = f;
				jo.Content = evidence;
				jo.HashType = hashAlg;
				
				this.BioHash.add(jo);
			}

		}
	
	}
}
