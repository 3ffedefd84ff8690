/*
 * Scrolls the list to the first row whose letter matches the picked side-bar letter. It does
 * nothing before the adapter or list exists, or when no row matches.
 */
package hf.sort;

class SideBarListener implements SideBar.LetterListener {
    final SortLayout owner;
    SideBarListener(SortLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onLetterChanged(String s) {
        // 该字母首次出现的位置
        if (owner.adapter == null || owner.listView == null)
            return;
        int position = owner.adapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            owner.listView.setSelection(position);
        }
    }
}
