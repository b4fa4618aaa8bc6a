/*
 * Collects biometric evidence hashes for a signature, grouped into photo, sound and video lists
 * plus script and fingerprint objects, all marked for Gson serialization. The three add methods
 * share one pattern. Under a lock on this object they create their list on first use, then
 * overwrite the entry whose index matches or append a new one. These methods therefore never add a
 * second entry for an index already present. No method here sets Script or FingerPrint.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.android.api.core.domain.BioType;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Iterator;

public class BioFeature {

	@Expose
	public ArrayList<HashEvidenceObj> PhotoArray;
	@Expose
	public ArrayList<HashEvidenceObj> SoundArray;
	@Expose
	public ArrayList<HashEvidenceObj> VideoArray;
	@Expose
	public Script Script;
	@Expose
	public FingerPrint FingerPrint;
	
	/**
	 * The list is created before the null check, so null evidence leaves an empty list rather than
	 * null and changes nothing else.
	 */
	public void addPhotoEvidence(int index, String evidence, BioType bioType, String format) {
		synchronized (this) {
			if (null == this.PhotoArray) {
				this.PhotoArray = new ArrayList<HashEvidenceObj>();
			}
			if (null == evidence) {
				return;
			}

			if (this.PhotoArray.size() != 0) {
				boolean isNew = true;

				Iterator<HashEvidenceObj> bioEvidence = this.PhotoArray.iterator();
				while (bioEvidence.hasNext()) {
					HashEvidenceObj evid = bioEvidence.next();
					if (evid.index == index) {
						evid.index = index;
						// Stores the enum ordinal. A null bioType falls back to 0, the same value
						// as the first constant, so the two cannot be told apart in the output.
						evid.BioType = bioType != null ? bioType.ordinal() : 0;
						evid.Hash = evidence;
						evid.Format = format;
						
						isNew = false;
						break;
					}
				}
				if (isNew) {
					HashEvidenceObj jo = new HashEvidenceObj();
					jo.index = index;
					jo.BioType = bioType != null ? bioType.ordinal() : 0;
					jo.Hash = evidence;
					jo.Format = format;

					this.PhotoArray.add(jo);
				}
			}else{
				HashEvidenceObj jo = new HashEvidenceObj();
				jo.index = index;
				jo.BioType = bioType != null ? bioType.ordinal() : 0;
				jo.Hash = evidence;
				jo.Format = format;
				
				this.PhotoArray.add(jo);
			}

		}
	}

	/**
	 * Same flow as addPhotoEvidence, applied to SoundArray. Because the lock is on this object,
	 * sound calls are also serialized against photo and video calls.
	 */
	public void addSoundEvidence(int index, String evidence, BioType bioType, String format) {
		synchronized (this) {
			if (null == this.SoundArray) {
				this.SoundArray = new ArrayList<HashEvidenceObj>();
			}
			if (null == evidence) {
				return;
			}

			if (this.SoundArray.size() != 0) {
				boolean isNew = true;

				Iterator<HashEvidenceObj> bioEvidence = this.SoundArray.iterator();
				while (bioEvidence.hasNext()) {
					HashEvidenceObj evid = bioEvidence.next();
					// Example: adding index 1 and then index 1 again with a new hash leaves one
					// element in SoundArray, whose Hash is the second value.
					if (evid.index == index) {
						evid.index = index;
						evid.BioType = bioType != null ? bioType.ordinal() : 0;
						evid.Hash = evidence;
						evid.Format = format;
						
						isNew = false;
						break;
					}
				}
				if (isNew) {
					HashEvidenceObj jo = new HashEvidenceObj();
					jo.index = index;
					jo.BioType = bioType != null ? bioType.ordinal() : 0;
					jo.Hash = evidence;
					jo.Format = format;

					this.SoundArray.add(jo);
				}
			}else{
				HashEvidenceObj jo = new HashEvidenceObj();
				jo.index = index;
				jo.BioType = bioType != null ? bioType.ordinal() : 0;
				jo.Hash = evidence;
				jo.Format = format;
				
				this.SoundArray.add(jo);
			}

		}
	}

	/**
	 * Same flow for VideoArray. The format is stored exactly as given, with no default, unlike the
	 * seal variant, which picks a MIME string from a DataType.
	 */
	public void addVideoEvidence(int index, String evidence, BioType bioType, String format) {
		synchronized (this) {
			if (null == this.VideoArray) {
				this.VideoArray = new ArrayList<HashEvidenceObj>();
			}
			if (null == evidence) {
				return;
			}

			if (this.VideoArray.size() != 0) {

				boolean isNew = true;

				Iterator<HashEvidenceObj> bioEvidence = this.VideoArray.iterator();
				while (bioEvidence.hasNext()) {
					HashEvidenceObj evid = bioEvidence.next();
					if (evid.index == index) {
						evid.index = index;
						evid.BioType = bioType != null ? bioType.ordinal() : 0;
						evid.Hash = evidence;
						evid.Format = format;
						
						isNew = false;
						break;
					}
				}
				if (isNew) {
					HashEvidenceObj jo = new HashEvidenceObj();
					jo.index = index;
					jo.BioType = bioType != null ? bioType.ordinal() : 0;
					jo.Hash = evidence;
					jo.Format = format;

					this.VideoArray.add(jo);
				}
			}else{
				HashEvidenceObj jo = new HashEvidenceObj();
				jo.index = index;
				jo.BioType = bioType != null ? bioType.ordinal() : 0;
				jo.Hash = evidence;
				jo.Format = format;
				
				this.VideoArray.add(jo);
			}

		}
	}
}
