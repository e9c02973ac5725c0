// 统计区间：s 为 "" 或 "开始 至 结束"
function setStatDate(s) {
    document.getElementById("statDate").innerHTML = s ? s : "全部日期";
}

// obj: {total: N, rows: [{name, value}]}
function getData(obj) {
    var rows = obj.rows || [];
    var list = document.getElementById("list");
    document.getElementById("total").innerHTML = "合计 " + obj.total + " " + UNIT;
    if (rows.length == 0) {
        list.innerHTML = '<div class="empty">暂无数据</div>';
        return;
    }
    var max = 1;
    for (var i = 0; i < rows.length; i++) {
        if (rows[i].value > max) max = rows[i].value;
    }
    var html = "";
    for (var i = 0; i < rows.length; i++) {
        html += '<div class="row">' + (i + 1) + '. ' + rows[i].name + '：' + rows[i].value + ' ' + UNIT
            + '<div class="bar" style="width:' + Math.round(rows[i].value * 100 / max) + '%"></div></div>';
    }
    list.innerHTML = html;
}
