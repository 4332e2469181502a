package jalvirio.videostatus.modal;

/**
 * A video category from the Firestore "category" collection; cateId is the document id.
 */
public class Category {

    private String cateId;
    private String cateName;
    private long seqNo;
    private boolean status;

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public long getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(long seqNo) {
        this.seqNo = seqNo;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * The spinner shows this text.
     */
    @Override
    public String toString() {
        return cateName;
    }
}
